/*
 * A LinearLayout that inflates a title, a clickable content text and an image that acts as a
 * checkbox. Its initial text, colors, checked state and enabled state come from XML attributes.
 * The checked field holds the state and is mirrored into the image's selected flag. A tap on the
 * image flips both and notifies OnCheckListener, while a tap on the content only notifies
 * OnClickCheckListener. setChecked and setCheckEnable update the field and the image together
 * without firing either callback.
 */
package com.zalravo.comm.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class BaseCheckProtocolView : LinearLayout, View.OnClickListener {

    /**
     * Both listeners are optional, and a click with none set changes only the state.
     */
    private var checkListener: OnCheckListener? = null
    private var listener: OnClickCheckListener? = null

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context) : super(context) {
        // With no attributes every default below applies, so the box starts unchecked and enabled.
        initView(null)
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var checkBox: ImageView
    /**
     * Holds the check state, and the image's isSelected is kept equal to it.
     */
    private var checked: Boolean = false
    private var enable: Boolean = true
    private fun initView(attrs: AttributeSet?) {
        var title = ""
        // White marks "no color": with no attributes both colors stay white and are later drawn
        // black.
        var titleColor: Int = Color.WHITE
        var content = ""
        var contentColor: Int = Color.WHITE
        if (attrs != null) {
            // When attributes exist, missing ones default to a black title, blue content,
            // unchecked and enabled, and the array is recycled right after reading.
            val typedArray: TypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.baseCheckProtocolView)
            title =
                typedArray.getString(R.styleable.baseCheckProtocolView_check_title) ?: ""
            titleColor =
                typedArray.getColor(R.styleable.baseCheckProtocolView_check_title_color, Color.BLACK)
            content =
                typedArray.getString(R.styleable.baseCheckProtocolView_check_content) ?: ""
            contentColor =
                typedArray.getColor(R.styleable.baseCheckProtocolView_check_content_color, Color.BLUE)
            checked =
                typedArray.getBoolean(R.styleable.baseCheckProtocolView_check_checked, false)
            enable =
                typedArray.getBoolean(R.styleable.baseCheckProtocolView_check_enable, true)
            typedArray.recycle()
        }
        // Passing this as root attaches the layout as children of this view, so the findViewById
        // calls below search it.
        val view: View = inflate(context, R.layout.base_check_protocol_view, this)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        checkBox = view.findViewById(R.id.img_rb_2)
        checkBox.isEnabled = enable
        checkBox.isSelected = checked
        // Any color that resolves to white, even one set in XML, is replaced by black.
        if (titleColor != Color.WHITE) {
            tvTitle.setTextColor(titleColor)
        } else {
            tvTitle.setTextColor(Color.BLACK)
        }
        if (title.isEmpty()) {
            title = ""
        }
        tvTitle.text = title
        if (contentColor != Color.WHITE) {
            tvContent.setTextColor(contentColor)
        } else {
            tvContent.setTextColor(Color.BLACK)
        }
        if (content.isEmpty()) {
            content = ""
        }
        tvContent.text = content
        tvContent.setOnClickListener(this)
        checkBox.setOnClickListener(this)
    }

    /**
     * Only the image and the content text are given this listener, so these two ids are the only
     * ones that arrive here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_rb_2 -> {
                // The toggle runs before the callback, so getCheck() already returns the new value
                // inside onChcekListener.
                checkBox.isSelected = checked.not()
                checked = checked.not()
                checkListener?.onChcekListener(getCheck())
            }
            R.id.tv_content -> {
                // A tap on the content opens the content callback and does not toggle the checkbox.
                listener?.onClickContent()
            }
        }
    }

    fun setOnCheckListener(listener: OnCheckListener) {
        this.checkListener = listener
    }

    fun setOnClickContentListener(listener: OnClickCheckListener) {
        this.listener = listener
    }

    fun getCheck(): Boolean {
        return checked
    }

    /**
     * Unlike a tap on the image, no listener fires here.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        checkBox.isSelected = checked
    }

    /**
     * Only the image is disabled; content taps still reach the content listener.
     */
    fun setCheckEnable(enable: Boolean) {
        this.enable = enable
        checkBox.isEnabled = enable
    }

    interface OnCheckListener {
        fun onChcekListener(cheked: Boolean)
    }

    interface OnClickCheckListener {
        fun onClickContent()
    }
}
