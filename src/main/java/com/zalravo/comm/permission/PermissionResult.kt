/*
 * Holds one context's permission state: a granted flag, a failure count whose remainder modulo
 * three picks the request strategy, and a note.
 */
package com.zalravo.comm.permission

data class PermissionResult(var flag: Boolean, var size: Int, var desc: String = "") {

    fun size(): Int {
        return size % 3
    }

    fun add() {
        size++
        flag = false
        desc = "授权失败，累计次数"
    }

    fun normalFlag() {
        flag = true
        desc = "正常授权"
    }

    fun abnormalFlag() {
        flag = true
        desc = "非正常授权"
    }
}
