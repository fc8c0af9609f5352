/*
 * Builds a dialog with a title, optional subtitle, a content area, an optional left button and a
 * right button, all set through chainable setters before it is shown. The setters only store
 * values in fields. bindView reads those fields once, when the layout is bound, and applies them
 * to the views. Button clicks go through onClick to the listener, and onDismiss passes the
 * dismissal on to the listener's onDismiss.
 */
package com.zalravo.comm.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalravo.comm.ui.BaseDialog
import com.zalravo.comm.utils.ResUtil
import com.zalravo.comm.utils.ex.setVisible
import com.zalravo.comm.widget.R

/**
 * 自定义Dialog
 */
class NormalInfoDialog : BaseDialog(), View.OnClickListener {


    /**
     * When this is null, the right button only dismisses, the left button does nothing, and no
     * dismissal is reported.
     */
    var normalInfoDialogListener: NormalInfoDialogListener? = null
    private var title: String = ""
    /**
     * A CharSequence, so styled text can be passed. An empty value hides the subtitle view instead
     * of showing a blank line.
     */
    private var titleMessage: CharSequence = ""
    /**
     * If a view is given, it is used before layoutId. A layoutId of 0 means no inflated content,
     * which leaves the content area empty.
     */
    private var contentView: View? = null
    private var layoutId: Int = 0

    /**
     * An empty string hides the left button completely, so it is shown only after setLeftBtn is
     * given a non-empty text.
     */
    private var leftStr: String = ""
    private var leftBtnBg: Int = R.drawable.base_btn_blue_stroke_5radius_selector
    private var leftBtnColor: Int = R.color.text_blue

    /**
     * These defaults style the right button when setDefRightBtn is never called.
     */
    private var defRightStr: String = "确定"
    private var defRightBtnBg: Int = R.drawable.base_ui_shape_blue_solid_5radius
    private var defRightBtnColor: Int = R.color.white

    private var hideCloseBtn = false

    override fun getDialogLayout(): Int = R.layout.base_normal_info_dialog

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        reAdjustView(35, 0)
        initView(view)
    }

    private fun initView(view: View) {
        initTitle(view)
        initContent(view)
        initBtn(view)
    }

    private fun initContent(view: View) {
        val contentLayout: ConstraintLayout = view.findViewById(R.id.view_content)
        // A supplied view is added as it is. Otherwise the layout is inflated with attachToRoot
        // set to true, so it goes straight into the container.
        contentView?.let {
            contentLayout.addView(it)
        } ?: let {
            if (layoutId != 0)
                layoutInflater.inflate(layoutId, contentLayout, true)
        }
    }

    private fun initTitle(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        tvTitle.text = title

        val tvTitleMessage: TextView = view.findViewById(R.id.tv_title_message)
        if (TextUtils.isEmpty(titleMessage)) {
            tvTitleMessage.visibility = View.GONE
        } else {
            tvTitleMessage.text = titleMessage
        }

        // hideClose only hides the button. The click listener is still attached.
        val btnClose: ImageView = view.findViewById(R.id.btn_close)
        btnClose.setOnClickListener(this)
        if (hideCloseBtn) {
            btnClose.setVisible(false)
        } else {
            btnClose.setOnClickListener(this)
        }
    }

    private fun initBtn(view: View) {
        val btnLeft: TextView = view.findViewById(R.id.btn_left)
        val btnRight: TextView = view.findViewById(R.id.btn_right)
        if (leftStr.isEmpty()) {
            btnLeft.visibility = View.GONE
        } else {
            btnLeft.setBackgroundResource(leftBtnBg)
            btnLeft.setTextColor(ResUtil.getResColor(leftBtnColor))
            btnLeft.text = leftStr
            btnLeft.setOnClickListener(this@NormalInfoDialog)
        }
        btnRight.setBackgroundResource(defRightBtnBg)
        btnRight.setTextColor(ResUtil.getResColor(defRightBtnColor))
        btnRight.text = defRightStr
        btnRight.setOnClickListener(this@NormalInfoDialog)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                dismiss()
            }
            // The left button never dismisses on its own, so the listener decides whether the
            // dialog closes.
            R.id.btn_left -> {
                normalInfoDialogListener?.onClickLeftBtn(this)
            }
            R.id.btn_right -> {
                // onClickDefRightBtn returns Unit, which is non-null, so the elvis branch runs
                // only when there is no listener. A listener that handles the right button must
                // call dismiss itself.
                normalInfoDialogListener?.onClickDefRightBtn(this) ?: let {
                    dismiss()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        normalInfoDialogListener?.onDismiss(this)
    }

    /**
     * Each setter returns the dialog so calls can be chained. Values must be set before the view
     * is bound to take effect.
     */
    fun setTitle(title: String): NormalInfoDialog {
        this.title = title
        return this
    }

    fun setTitleMessage(titleMessage: CharSequence): NormalInfoDialog {
        this.titleMessage = titleMessage
        return this
    }

    fun setContentView(view: View): NormalInfoDialog {
        this.contentView = view
        return this
    }

    fun setContentView(layoutId: Int): NormalInfoDialog {
        this.layoutId = layoutId
        return this
    }

    @JvmOverloads
    fun setLeftBtn(
        leftStr: String,
        leftBtnBg: Int = R.drawable.base_btn_blue_stroke_5radius_selector,
        leftBtnColor: Int = R.color.text_blue
    ): NormalInfoDialog {
        this.leftStr = leftStr
        this.leftBtnBg = leftBtnBg
        this.leftBtnColor = leftBtnColor
        return this
    }

    @JvmOverloads
    fun setDefRightBtn(
        defRightStr: String,
        defRightBtnBg: Int = R.drawable.base_ui_shape_blue_solid_5radius,
        defRightBtnColor: Int = R.color.white
    ): NormalInfoDialog {
        this.defRightStr = defRightStr
        this.defRightBtnBg = defRightBtnBg
        this.defRightBtnColor = defRightBtnColor
        return this
    }

    fun setListener(listener: NormalInfoDialogListener): NormalInfoDialog {
        this.normalInfoDialogListener = listener
        return this
    }

    fun hideClose(): NormalInfoDialog {
        this.hideCloseBtn = true
        return this
    }


    override fun getDialogTag(): String = "NormalInfoDialog"

    /**
     * Back and a touch outside both close the dialog, and the close goes through onDismiss like
     * any other.
     */
    override fun isCancelable(): Boolean = true

    override fun isCancelableOnTouchOutside(): Boolean = true


    /**
     * Only the right-button callback is required. The left-button and dismiss callbacks default to
     * doing nothing.
     */
    abstract class NormalInfoDialogListener {
        abstract fun onClickDefRightBtn(dialog: NormalInfoDialog)

        open fun onClickLeftBtn(dialog: NormalInfoDialog) = Unit

        open fun onDismiss(dialog: NormalInfoDialog) = Unit
    }
}
