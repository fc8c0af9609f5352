/*
 * Joins an iterable's elements into one comma-separated string, using either toString or a mapper
 * supplied by the caller.
 */
@file:JvmName("CollectionUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

/**
 * 转化为， ao.toString() s1 + ","......+ ",sn
 * */
fun <T> Iterable<T>.toCommaString(): String {
    val buffer = StringBuffer()
    forEach {
        buffer.append(",")
        buffer.append(it.toString())
    }
    // Each element was given a leading comma, so the first character is dropped: [1, 2] builds
    // ",1,2" and returns "1,2". Empty input returns "".
    if (buffer.isNotEmpty()) {
        buffer.deleteCharAt(0)
    }
    return buffer.toString()
}

/**
 * 转化为， block(a0) s1 + ","......+ ",sn
 * */
fun <T> Iterable<T>.toCommaString(block: (T) -> String): String {
    val buffer = StringBuffer()
    forEach {
        buffer.append(",")
        buffer.append(block(it))
    }
    if (buffer.isNotEmpty()) {
        buffer.deleteCharAt(0)
    }
    return buffer.toString()
}
