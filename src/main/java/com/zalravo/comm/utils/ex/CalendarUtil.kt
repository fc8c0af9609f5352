@file:JvmName("CalendarUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 获取时间 日期格式  formatStr
 * @param formatStr 例如：yyyy-MM-dd  HH:mm:ss
 * */
fun Calendar?.getDefTime(formatStr: String): String {
    // A null Calendar gives an empty string; an invalid pattern still throws from
    // SimpleDateFormat.
    return if (this == null) {
        ""
    } else SimpleDateFormat(formatStr).format(time)
}
