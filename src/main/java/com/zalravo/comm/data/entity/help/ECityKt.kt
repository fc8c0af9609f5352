/*
 * Null-tolerant ECity helpers: one copies five scalar fields and turns a null receiver into
 * blanks, the other tests for emptiness.
 */
@file:JvmName("ECityKt")

package com.zalravo.comm.data.entity.help

import com.zalravo.comm.data.entity.ECity

/**
 * 复制一份但是不复制子的
 */
fun ECity?.copyNoChild(): ECity {
    return ECity().apply {
        areaName = this@copyNoChild?.areaName ?: ""
        areaCode = this@copyNoChild?.areaCode ?: ""
        areaType = this@copyNoChild?.areaType ?: ""
        isSelect = this@copyNoChild?.isSelect ?: ""
        displayType =this@copyNoChild?.displayType ?: ""
    }
}

/**
 * 是否为空
 */
fun ECity?.isEmpty(): Boolean {
    if (this == null) {
        return true
    }
    // Both name and code must be blank; either one set makes the city non-empty.
    return areaName.isEmpty() && areaCode.isEmpty()
}
