/*
 * Builds a two-colour linear gradient drawable that runs bottom-left to top-right by default, with
 * corners rounded by a radius given in dp and converted through ResUtil.dp2px.
 */
package com.zalravo.comm.utils

import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

object ShapeUtil{

    @JvmOverloads
    fun creatGradientShape(@ColorInt startColor: Int, @ColorInt endColor: Int, orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.BL_TR, radiusDP: Float = 0f) : GradientDrawable {
        return GradientDrawable(orientation, IntArray(2).also { it[0] = startColor ; it[1] = endColor }).also {
            it.cornerRadius = ResUtil.dp2px(radiusDP).toFloat()
        }
    }

}
