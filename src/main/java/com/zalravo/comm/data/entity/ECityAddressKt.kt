/*
 * Extension helpers over the province, city and area levels of an address. getLastECity picks the
 * most specific level that has a non-empty name, and the display, equality and parent checks build
 * on that choice. Comparisons use areaCode, while formatting uses areaName. Most null receivers
 * return null, an empty string or false, except isEmpty, which returns true.
 */
@file:JvmName("ECityAddressKt")

package com.zalravo.comm.data.entity

import android.text.TextUtils
import com.zalravo.comm.data.entity.help.copyNoChild
import com.zalravo.comm.data.entity.help.isEmpty

/**
 * 获取最后的实体
 * 从最小区域往上推，只返回不为空的实体
 */
fun ECityAddress?.getLastECity(): ECity? {
    if (this == null) return null
    val area = this.area
    val city = this.city
    val province = this.pro
    // The checks run from area up to province. For example, an area with an empty name and a city
    // named "X" returns the city.
    return if (area != null && area.areaName.isNotEmpty()) {
        area
    } else if (city != null && city.areaName.isNotEmpty()) {
        city
    } else if (province != null && province.areaName.isNotEmpty()) {
        province
    } else {
        null
    }
}


/**
 * [length] > 0 时超出部分截为 "..."
 */
@JvmOverloads
fun ECityAddress?.getLastECityAreaName(length: Int = -1): String {
    val name = getLastECity().getECityAreaName()
    // The default of -1 turns truncation off. For example, the name "abcdefgh" with length 5
    // becomes "abcde...". The name may already have been shortened by getECityAreaName.
    return if (length > 0 && name.length > length) name.substring(0, length) + "..." else name
}


/**
 * Returns a short display name for one level. A null level or a missing name gives "".
 */
fun ECity?.getECityAreaName(): String {
    var areaName = this?.areaName ?: ""
    val length = areaName.length
    // Known autonomous regions and special administrative regions map to fixed short names,
    // matched on the exact full string.
    return when (areaName) {
        "广西壮族自治区" -> "广西"
        "宁夏回族自治区" -> "宁夏"
        "新疆维吾尔自治区" -> "新疆"
        "内蒙古自治区" -> "内蒙古"
        "西藏自治区" -> "西藏"
        "澳门特别行政区" -> "澳门"
        "香港特别行政区" -> "香港"
        "香港岛中西区" -> "中西区"
        else -> {
            // A trailing province character is stripped, except on the whole-province entry. Only
            // names that do not end in that character are cut to six characters plus "...". So a
            // long name ending in it is not truncated.
            areaName = if (areaName.endsWith("省") && !TextUtils.equals(areaName, "全省")) {
                areaName.substring(0, areaName.length - 1)
            } else if (length > 6) {
                areaName.substring(0, 6) + "..."
            } else {
                areaName
            }
            areaName
        }
    }
}

fun ECityAddress?.isEmpty(): Boolean {
    if (this == null) {
        return true
    } else {
        val province = this.pro
        val city = this.city
        val area = this.area
        // The address counts as empty only when all three levels are empty by the ECity isEmpty
        // helper, so a single filled level makes it non-empty.
        return province.isEmpty() && city.isEmpty() && area.isEmpty()
    }
}

fun ECityAddress?.isNotEmpty(): Boolean {
    return !isEmpty()
}

fun ECityAddress?.copyNoChild(): ECityAddress {
    return ECityAddress(this?.pro.copyNoChild(), this?.city.copyNoChild(), this?.area.copyNoChild())
}

/**
 * 比较城市是否一样
 */
fun ECityAddress?.isEquals(city: ECity): Boolean {
    if (this == null) return false
    val areaCode = city.areaCode ?: ""
    // A null or empty code on the argument never matches, even when the address's last level also
    // lacks a code.
    if (areaCode.isEmpty()) {
        return false
    } else {
        return areaCode == getLastECity()?.areaCode
    }
}

/**
 * 比较城市是否一样
 */
fun ECityAddress?.isEquals(cityAddress: ECityAddress?): Boolean {
    if (this == null) {
        return false
    } else if (cityAddress == null) {
        return false
    }
    val me = this.getLastECity()
    val you = cityAddress.getLastECity()
    // Two addresses with no named level are not equal. Otherwise the codes of their most specific
    // named levels are compared, so a null on one side matches only a null code on the other.
    if (me == null && you == null) {
        return false
    } else {
        return me?.areaCode == you?.areaCode
    }
}

/**
 * 比这个地址是否是该地址的父级
 */
fun ECityAddress?.isFather(cityAddress: ECityAddress?): Boolean {
    if (this == null) {
        return false
    } else if (cityAddress == null) {
        return false
    }
    // Returns true when the receiver's most specific code equals any level code of the argument.
    // For example, receiver last = province P and argument pro = P gives true. An address with the
    // same last level also counts as its own father.
    this.getLastECity()?.let {
        val province = cityAddress.pro
        val city = cityAddress.city
        val area = cityAddress.area
        if (province != null && province.areaCode == it.areaCode) {
            return true
        } else if (city != null && city.areaCode == it.areaCode) {
            return true
        } else if (area != null && area.areaCode == it.areaCode) {
            return true
        }
    }

    return false
}

/**
 * 格式化地址
 */
fun ECityAddress?.formatString(): String {
    if (this == null) return ""
    val buffer = StringBuilder()
    val area = this.area
    val city = this.city
    val province = this.pro
    // Names are joined province, city, area with no separator, and empty levels are skipped.
    if (province != null && province.areaName.isNotEmpty()) {
        buffer.append(province.areaName)
    }
    if (city != null && city.areaName.isNotEmpty()) {
        buffer.append(city.areaName)
    }
    if (area != null && area.areaName.isNotEmpty()) {
        buffer.append(area.areaName)
    }
    return buffer.toString()
}
