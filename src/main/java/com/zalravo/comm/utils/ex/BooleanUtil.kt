@file:JvmName("BooleanUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

/**
 *  如果为 true 就执行 block
 * */
inline operator fun Boolean.invoke(block: () -> Unit): Boolean? = also { if (it) block() }

/**
 *  如果为 false 就执行 block
 * */
inline fun Boolean?.no(block: () -> Unit) = also { if (it != true) block() }

/**
 *  如果为 true 就执行 block
 * */
inline fun Boolean?.yes(block: () -> Unit) = also { if (it == true) block() }
