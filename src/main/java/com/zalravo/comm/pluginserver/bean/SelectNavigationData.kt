package com.zalravo.comm.pluginserver.bean

/**
 * 说明: 经纬度数据
 **/
data class SelectNavigationData(
    var despatchCoordinateX: String = "",//经度
    var despatchCoordinateY: String = "",//纬度
    var deliverCoordinateX: String = "",//经度
    var deliverCoordinateY: String = "",//纬度
    var despatchProCityDisPlace: String = "",//出发地
    var deliverProCityDisPlace: String = ""//目的地
)
