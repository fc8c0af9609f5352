package com.calvidor.lib.router;

/**
 * 表示当前路由的跳转模式
 */
public enum ModeType {
    /**
     * 表示通过ActivityResult API跳转Activity并回调结果
     */
    NORMAL,
    /**
     * 表示使用Android原生的startActivity跳转，结果通过RouterCallback接口回调
     */
    INTERFACE,
}
