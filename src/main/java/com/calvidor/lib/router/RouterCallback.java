/*
 * Callbacks a ZCRouter invokes on an activity result, right after a launch and on a launch error;
 * every method defaults to doing nothing.
 */
package com.calvidor.lib.router;

public interface RouterCallback {

    /**
     * 当前模式回调的返回结果
     *
     * @param result 返回结果
     */
    default <T> void onActivityForResult(int requestCode, int resultCode, T result) {

    }

    /**
     * 跳转页面后的回调
     */
    default void onActivityAfterStartup(ZCRouter routerBuilder) {


    }

    /**
     * 跳转失败的回调
     */
    default void onActivityStartError(ZCRouter routerBuilder, Throwable error) {

    }

    /**
     * Overrides nothing, so every call is a no-op; ZCRouter.withRouterCallback returns it when no
     * callback is registered.
     */
    class Empty implements RouterCallback {

    }

}
