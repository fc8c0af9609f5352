/*
 * Converts a Date to a Calendar, and formats a nullable Date with a SimpleDateFormat pattern,
 * returning an empty string when the date is null.
 */
@file:JvmName("DateUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 把日期转换为 Calendar 值
 * */
fun Date.toCalendar(): Calendar = Calendar.getInstance().also { it.time = this }

/**
 * 获取时间 日期格式  formatStr
 * @param formatStr 例如：yyyy-MM-dd  HH:mm:ss
 * */
fun Date?.getFormatTime(formatStr: String): String {
    var returnStr = ""
    if (this == null) {
        return ""
    }
    // An invalid pattern makes the SimpleDateFormat constructor throw; the trace is printed and ""
    // is returned.
    try {
        returnStr = SimpleDateFormat(formatStr).format(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return returnStr
}
