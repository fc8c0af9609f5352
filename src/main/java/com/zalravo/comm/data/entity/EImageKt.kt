/*
 * An image is empty when it is null or has no path, id and URL.
 */
@file:JvmName("EImageKt")

package com.zalravo.comm.data.entity

fun EImage?.isEmpty(): Boolean {
    return if (this == null) {
        true
    } else path.isEmpty() && imageId.isEmpty() && netUrl.isEmpty()
}
