/*
 * Holds a menu item's label and icon, defaulting to the base_car_ic_def drawable.
 */
package com.zalravo.comm.ui

import com.zalravo.comm.widget.R

data class BaseMainMenuItem @JvmOverloads constructor(
        var name: String = "",
        var iconResId: Int = R.drawable.base_car_ic_def
)
