/*
 * Holds one fuel station as plain strings, coordinates and lowest price included; every field
 * starts as an empty string until assigned.
 */
package com.zalravo.location.libmap.routeplanner.bean

class RspOilMap {
    /**
     * 油站id
     */
    var oilStationId = ""
    /**
     * 油站名称
     */
    var oilStationName = ""

    /**
     * 油站地址
     */
    var oilStationAddress = ""

    /**
     * 油站地址纬度
     */
    var latitude = ""

    /**
     * 油站地址经度
     */
    var longitude = ""

    /**
     * 区域geoHash
     */
    var geoHashStr = ""

    /**
     * 最低价格
     */
    var minPrice = ""
}
