/*
 * Holds one goods listing as a flat, mutable record in which every field but one is text, so
 * amounts, distances, weights, times and 0/1 codes stay as strings and any parsing is left to the
 * code that reads them.
 */
package com.zalravo.comm.data.entity

/**
 * Every property has a default, so an instance can be built with no arguments and filled in field
 * by field. Most default to an empty string, passValidity to false, and validFlag and
 * priorSelectFlag to "0". As a data class, equals, hashCode and copy cover all these properties,
 * so two listings are equal only when every field matches. Because each field is a var, changing
 * one after the object is put in a hash-based set or map changes its hash code.
 */
data class EGoods(
    var sourceType: String = "",
    var distance: String = "",
    var totalDistance: String = "",
    var delistOrderCountDownPC: String = "",
    var pbCarrierMoney: String = "",
    var pbCarrierUnitMoney: String = "",
    var consignorChildName: String = "",
    var orderModel: String = "",
    var freightType: String = "",
    var pbConsignorMoney: String = "",
    var pbConsignorUnitMoney: String = "",
    var allCargoName: String = "",
    var title: String = "",
    var nowTime: String = "",
    var consignorUserId: String = "",
    var expectTime: String = "",
    var pbBigCarrierMoney: String = "",
    var pbBigCarrierUnitMoney: String = "",
    var delistOrderCountDown: String = "",
    var despatchStart: String = "",
    var despatchEnd: String = "",
    var receiptFlag: String = "",
    var delistType: String = "",
    var createdTime: String = "",
    var sdOilCardFlag: String = "",
    var oilCardFlag: String = "",
    var goodsDescription: String = "",
    var despatchPro: String = "",
    var despatchCity: String = "",
    var despatchDis: String = "",
    var deliverPro: String = "",
    var deliverCity: String = "",
    var deliverDis: String = "",

    var matchState: String = "",
    var weight: String = "",
    var presetFlag: String = "",
    var price: String = "",
    var orderId: String = "",
    var cargoRemark: String = "",//货物备注
    var haveInvoice: String = "",
    var validityTime: String = "",
    var isHeavyTruckOrder: String = "", // 0：非重车货源 1：重车货源
    var advanceRatio: String = "",
    var advanceFlag: String = "",
    var dealFlag: String = "",
    var isQuote: String = "",// 是否报价 0：已报价 1：未报价
    var passValidity: Boolean = false,
    var cargoCategory: String = "",
    var hugeOrderId: String = "",// 大件运输订单id（不为空为大件运输货源，否则为普通货源）
    var invoiceFlag: String = "",// 是否含票 0:不含  1：含票
    var delistShowPhone: String = "",//货源是否显示联系人电话 0不显示 展示联系人名称 1显示 展示联系人电话
    var delistShowPhoneNumber: String = "",
    var remainWeight: String = "",//剩余可配载重量区间
    var remainWeightDescription: String = "",//剩余可配载
    var delistWeightProportion: String = "",//货源区间重量占总重量比例
    var blockMoney: String = "",//超限单价
    var tenderFlag: String = "",//货源是否围标标识
    var vehicleWeight: String = "",
    var validFlag: String = "0",  //0：否 1：是
    var priorSelectFlag: String = "0",
    var despatchPlace: String = "",
    var deliverPlace: String = ""
)
