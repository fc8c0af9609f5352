/*
 * Extension helpers for a nullable PageList: one maps its items into a new page while copying the
 * paging fields, and one tests for emptiness, treating null as empty.
 */
@file:JvmName("PageListUtil")
@file:JvmMultifileClass

package com.zalravo.comm.http.entity

inline fun <T, R> PageList<T>?.mapWrapper(transform: (T) -> R): PageList<R>? {
    this ?: return null
    return PageList<R>().apply {
        pageSize = this@mapWrapper.pageSize
        nowPage = this@mapWrapper.nowPage
        totalSize = this@mapWrapper.totalSize
        totalPage = this@mapWrapper.totalPage
        // map builds a new list, so the source page is left unchanged.
        rootArray = this@mapWrapper.rootArray.map {
            transform(it)
        }
    }
}

fun PageList<*>?.isEmpty(): Boolean {
    return this == null || rootArray.isNullOrEmpty()
}
