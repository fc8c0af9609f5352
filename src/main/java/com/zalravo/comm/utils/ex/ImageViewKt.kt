/*
 * ImageView extensions that accept a null receiver and pass each load to ImgUtil: by URL (plain,
 * circular or rounded), URI, resource id or file path. A null view does nothing. Options default
 * to Options.creator(), evaluated on each call that omits them.
 */
@file:JvmName("ImageViewKt")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

import android.net.Uri
import android.widget.ImageView
import com.zalravo.comm.utils.imgloader.ImgUtil
import com.zalravo.comm.utils.imgloader.Options

/**
 * 加载圆形图片
 * */
fun ImageView?.loadUrlCircle(url: String) {
    this?.let {
        // Circle cropping is requested through Options, while the rounded variant below passes its
        // radius to ImgUtil directly.
        ImgUtil.loadUrl(this, url, Options.creator().setCircle(true))
    }
}

/**
 * 加载圆角图片
 * */
fun ImageView?.loadUrlRadius(url: String, radiusDip: Int) {
    this?.let {
        ImgUtil.loadUrlRadius(this, url, radiusDip)
    }
}

/**
 * 加载一个图片
 * */
fun ImageView?.loadUrl(url: String, options: Options = Options.creator()) {
    this?.let { ImgUtil.loadUrl(this, url, options) }
}

fun ImageView?.loadUri(uri: Uri, options: Options = Options.creator()) {
    this?.let { ImgUtil.loadUri(this, uri, options) }
}

fun ImageView?.loadRes(res: Int, options: Options = Options.creator()) {
    this?.let { ImgUtil.loadRes(this, res, options) }
}

fun ImageView?.loadFile(file: String, options: Options = Options.creator()) {
    this?.let { ImgUtil.loadFile(this, file, options) }
}

fun ImageView?.loadFileSkipMemoryCache(file: String, options: Options = Options.creator()) {
    this?.let {
        // The flag is set on the caller's options before taking the same ImgUtil.loadFile path as
        // loadFile.
        options.setSkipMemoryCache(true)
        ImgUtil.loadFile(this, file, options)
    }
}
