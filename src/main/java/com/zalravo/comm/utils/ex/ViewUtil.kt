/*
 * View helpers that read visibility, switch between VISIBLE and GONE, recolor a GradientDrawable
 * background and show short toasts passed through UtilsToast.hook. Each helper returns quietly
 * when the view or context is null.
 */
@file:JvmName("ViewUtil")
@file:JvmMultifileClass

package com.zalravo.comm.utils.ex

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation
import android.view.View
import android.widget.Toast
import com.calvidor.lib.utils.UtilsToast

/**
 * Same value as isVisible; a null view counts as not visible.
 */
val View?.isVisibility: Boolean get() = this?.isVisible == true
val View?.isVisible: Boolean get() = this?.visibility == View.VISIBLE

fun View?.setGradientShape(
    startColor: Int, endColor: Int, orientation: Orientation? = null, radius: Float = 0F
) {
    val drawable = this?.background ?: return
    // The check is on the exact class, so GradientDrawable subclasses and all other backgrounds
    // are left unchanged.
    if (GradientDrawable::class.java == drawable::class.java) {
        val d = (drawable as GradientDrawable)
        d.orientation = orientation ?: Orientation.LEFT_RIGHT
        d.colors = intArrayOf(startColor, endColor)
        // A zero or negative radius keeps the drawable's existing corners.
        if (radius > 0) {
            d.cornerRadius = radius
        }
    }
}

/***
 * 改变view的显示
 */
fun View?.setVisible(flag: Boolean) {
    if (this == null) return
    if (flag) {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    } else {
        // Hiding uses GONE rather than INVISIBLE, so the view gives up its layout space.
        if (this.visibility != View.GONE) {
            this.visibility = View.GONE
        }
    }
}

fun View?.showToast(s: String?) {
    if (this == null) return
    showToast(context, s)
}

fun showToast(context: Context?, s: String?) {
    if (context == null) return
    val toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
    UtilsToast.hook(toast)
    toast.show()
}
