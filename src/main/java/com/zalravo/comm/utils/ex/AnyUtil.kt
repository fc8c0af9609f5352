@file:JvmName("AnyUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

/**
 * 如果 自己是非空就执行 block
 * */
fun <T> T.isNotNull(block: (T) -> Unit) {
    // A null receiver skips block, and the non-null receiver is passed through as the argument.
    if (this != null) {
        block(this)
    }
}

/**
 * 是否非空
 * */
val Any?.isNotNull: Boolean get() = this != null

/**
 * 如果 自己是空 就执行 block
 * */
fun <T> T.isNull(block: () -> Unit) {
    if (isNull) {
        block()
    }
}

/**
 * 是否空
 * */
val Any?.isNull: Boolean get() = this == null
