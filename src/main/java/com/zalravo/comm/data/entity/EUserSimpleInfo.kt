package com.zalravo.comm.data.entity

import com.zalravo.comm.http.entity.ResultData

/**
 * Every field defaults to an empty string, so a missing value in a response reads as "" rather
 * than null.
 */
data class EUserSimpleInfo(
    var userName: String = "",//真实姓名
    var customerName: String = "",//客户全称
    var userId: String = "",//用户id
    var customerId: String = "",//用户客户id
    var headUrl: String = "",//用户头像
    var mobile: String = "",//绑定的手机号码
    var userType: String = "",//个人用户类型（参考数据字典：用户类型）
    var state: String = "",//个人用户状态（参考数据字典：用户状态）
    var areaName: String = "",//注册地区县名称
    var cityName: String = "",//注册地城市名称
    var provinceName: String = "",//注册地省份名称
) : ResultData()
