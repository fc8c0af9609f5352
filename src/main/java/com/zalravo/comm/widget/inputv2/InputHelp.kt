/*
 * Static helpers that format the title row of an input widget. setTitle builds a
 * SpannableStringBuilder with an optional red asterisk. The two image helpers set or clear an icon
 * on either side of the title inside a given root view. The icons live in ViewStubs that are
 * inflated only when a drawable is first supplied. On later calls the stub is gone from the
 * hierarchy, so its lookup returns null and the already inflated ImageView is found by its own id.
 */
package com.zalravo.comm.widget.inputv2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.zalravo.comm.utils.ex.setVisible
import com.zalravo.comm.widget.R

object InputHelp {

    /**
     * 设置带有星号的标题栏
     *
     * @title 标题文字
     * @needAsterisk 是否在文字最后面加星号
     */
    @JvmStatic
    fun setTitle(textView: TextView?, title: String, needAsterisk: Boolean) {
        if (textView == null) {
            return
        }
        val ssb = SpannableStringBuilder()
        ssb.append(title)
        if (needAsterisk) {
            val asterisk = SpannableString("*")
            // The span covers only the single asterisk character, so the title text keeps the
            // TextView's own color.
            asterisk.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                asterisk.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.append(asterisk) //需要
        }
        textView.text = ssb
    }


    /**
     * 设置标题左侧图片
     *
     * @imgLeft 图片（为空时 隐藏）
     * @onClickListener 点击监听（隐藏时移除）
     */
    @JvmStatic
    fun setTitleLeftImg(
        view: View,
        imgLeft: Drawable?,
        onClickListener: View.OnClickListener
    ) {
        if (imgLeft != null) {
            view.findViewById<ViewStub>(R.id.stub_title_left_img)?.inflate()
            val img = view.findViewById<ImageView>(R.id.img_left_title)
            img?.let {
                it.setImageDrawable(imgLeft)
                it.setOnClickListener(onClickListener)
                it.setVisible(true)
            }
        } else {
            // If a null drawable arrives before any image was ever set, the stub was never
            // inflated, the ImageView lookup returns null and nothing happens.
            val img = view.findViewById<ImageView>(R.id.img_left_title)
            img?.let {
                it.setImageDrawable(null)
                it.setOnClickListener(null)
                it.setVisible(false)
            }

        }
    }


    /**
     * 设置标题右侧图片
     *
     * @imgRight 图片（为空时 清除）
     * @onClickListener 点击监听（清除时移除）
     */
    @JvmStatic
    fun setTitleRightImg(
        view: View,
        imgRight: Drawable?,
        onClickListener: View.OnClickListener
    ) {
        if (imgRight != null) {
            view.findViewById<ViewStub>(R.id.stub_title_right_img)?.inflate()
            val img = view.findViewById<ImageView>(R.id.img_right_title)
            img?.let {
                it.setImageDrawable(imgRight)
                it.setOnClickListener(onClickListener)
            }

        } else {
            // Unlike the left image, the right one is only emptied and loses its click listener;
            // its visibility is left as it is.
            val img = view.findViewById<ImageView>(R.id.img_right_title)
            img?.let {
                it.setImageDrawable(null)
                it.setOnClickListener(null)
            }
        }
    }
}
