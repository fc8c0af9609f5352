/*
 * String helpers for checking and normalizing phone numbers, parsing longs, dates and comma lists,
 * and truncating decimals. Most accept a null receiver and return a neutral value (false, "", 0,
 * null or an empty list) instead of failing.
 */
@file:JvmName("StringUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 *  检查手机号码是否是一个正式的手机号码
 * */
fun String?.checkMobileNumber(): Boolean {
    if (this == null) return false
    // The whole string must be 11 digits starting with 1, such as "13812345678", so spaces or a
    // "+86" prefix make it fail.
    return Pattern.compile("^1[1234567890]\\d{9}$").matcher(this).matches()
}

/**
 * 删除 +86 和所有的 非数字字符
 * */
fun String?.formatPhoneNum(): String {
    if (this == null) return ""
    // Strips every "+86" and every non-digit: "+86 138-1234-5678" becomes "13812345678".
    return Pattern.compile("(\\+86)|[^0-9]").matcher(this).replaceAll("")
}

/**
 * 判断 true
 * */
val String?.isTrue: Boolean get() = this == "1"

/**
 * 转换为 Long，失败时返回 def
 * */
fun String?.parseLong(def: Long = 0): Long {
    var result = def
    if (this != null) {
        // Non-numeric or out-of-range text keeps def, so "12a".parseLong(5) returns 5.
        this.toLongOrNull()?.let {
            result = it
        }
    }
    return result
}

/**
 * 转换一个日期格式 formatStr
 * 例如：   yyyy-MM-dd
 * */
@Throws(ParseException::class)
fun String?.toCalendar(formatStr: String): Calendar? {
    // Empty input returns null, but a non-matching string makes parse throw ParseException.
    if (this.isNullOrEmpty()) {
        return null
    }
    val simpleDateFormat = SimpleDateFormat(formatStr)
    val date: Date = simpleDateFormat.parse(this)
    val time = Calendar.getInstance()
    time.time = date
    return time
}

/**
 * 根据逗号切割一个字符串
 * */
fun String?.toCommaList(): List<String> {
    if (this.isNullOrEmpty()) return emptyList()
    // Empty entries are kept, so "a,,b" gives [a, "", b].
    return split(",")
}

/**
 * 获取Double 保留 保留几位小数
 * */
fun String?.toDoubleRoundDown(newScale: Int = 2): Double {
    val result =
        this?.toDoubleOrNull()?.let {
            // Going through Double.toString avoids the double's binary expansion. ROUND_DOWN
            // truncates toward zero: "3.14159" becomes 3.14, and "-1.239" becomes -1.23.
            val bg = BigDecimal(it.toString())
            bg.setScale(newScale, BigDecimal.ROUND_DOWN)
        }
    return result?.toDouble() ?: 0.0
}

/**
 * 获取 String 保留 保留几位小数
 * */
fun String?.toDoubleRoundDownString(newScale: Int = 2): String {
    val result =
        this?.toDoubleOrNull()?.let {
            val bg = BigDecimal(it.toString())
            bg.setScale(newScale, BigDecimal.ROUND_DOWN)
        }
    // Unparseable input recurses once on "0", which gives "0.00" at the default scale.
    return result?.toString()?:"0".toDoubleRoundDownString(newScale)
}
