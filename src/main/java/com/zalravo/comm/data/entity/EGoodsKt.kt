/*
 * Builds display text for a goods listing: loading distance, a pricing and tax label, a styled
 * price and the remaining quantity. Price and quantity return spannable text with colour, size and
 * bold spans. Empty fields fall back to "0".
 */
@file:JvmName("EGoodsKt")

package com.zalravo.comm.data.entity

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.zalravo.comm.utils.ex.toDoubleRoundDownString

fun EGoods.formatDistance(): String {
    // The "装货" suffix is added after the whole if/else, so empty distance shows "0km装货".
    return if (distance.isEmpty()) {
        "0km"
    } else {
        "${distance}km"
    } + "装货"
}

fun EGoods.formatFreightInvoice(): String {
    val buffer = StringBuilder()
    // freightType "0" and "1" choose a pricing label, and haveInvoice "0" and "1" choose a tax
    // label. Any other code adds nothing, so the result can be empty.
    when (freightType) {
        "0" -> {
            buffer.append("包车价")
        }
        "1" -> {
            buffer.append("单价")
        }
    }
    when (haveInvoice) {
        "0" -> {
            buffer.append("(不含税)")
        }
        "1" -> {
            buffer.append("(含税)")
        }
    }
    return buffer.toString()
}

fun EGoods.formatPrice(): CharSequence {
    val builder = SpannableStringBuilder()
    val span = SpannableString(price.toDoubleRoundDownString())
    // Colour, 17dp size (true means dip) and bold cover only the number. The "元" appended
    // afterwards stays unstyled.
    span.setSpan(
        ForegroundColorSpan(Color.parseColor("#d9676b")),
        0,
        span.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    span.setSpan(
        AbsoluteSizeSpan(17, true),
        0,
        span.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    span.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        span.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    builder.append(span)
    builder.append("元")
    return builder
}

fun EGoods.formatBatchCount(): CharSequence {
    val builder = SpannableStringBuilder()
    // An empty remainWeight shows "0".
    val count = if (remainWeight.isEmpty()) "0" else remainWeight
    val span1 = SpannableString("还剩 ")
    val span2 = SpannableString(count)
    span2.setSpan(
        ForegroundColorSpan(Color.parseColor("#333333")),
        0,
        span2.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    builder.append(span1)
    builder.append(span2)
    // cargoCategory "1" uses tons; any other value uses cubic metres.
    if (cargoCategory == "1") {
        builder.append(" 吨")
    } else {
        builder.append(" m\u00B3")
    }
    return builder
}
