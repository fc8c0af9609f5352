package com.zalravo.comm.data.entity

/**
 * 省市区树的一个节点
 * areaType: "0" 省 "1" 市 "2" 区; displayType: "-1" 全国/全省/全市 "1" 省级 "2" 市级
 */
data class ECity(
    var areaCode: String = "",
    var areaName: String = "",
    var areaType: String = "",
    var displayType: String = "",
    var isSelect: String = "",
    var childList: List<ECity>? = null
)
