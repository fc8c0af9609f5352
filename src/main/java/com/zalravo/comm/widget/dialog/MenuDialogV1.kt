/*
 * Shows a bottom dialog that lists items of any type as text rows and passes the tapped item and
 * its position to a callback, then closes. Callers build it with instance(list) and chain
 * setTitle, setFlatMap and setClick before showing it. bindView copies the title into the view and
 * hands the stored list to MenuAdapter, which turns each item into a label through flatMap.
 * MenuDialogItemDecoration reserves space above every row except the first and paints an inset
 * divider line into that space.
 */
package com.zalravo.comm.widget.dialog

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zalravo.comm.ui.BaseDialog
import com.zalravo.comm.utils.ResUtil
import com.zalravo.comm.widget.R

class MenuDialogV1<T> : BaseDialog() {

    /**
     * Starts empty and is replaced only by instance; bindView passes it to the adapter once, so a
     * later change to this field is not shown.
     */
    private var data: List<T> = ArrayList()
    private val adapterMenu = MenuAdapter()
    /**
     * Read from resources when the dialog object is created; it reaches the screen only in
     * bindView, so setTitle must be called before the view is bound.
     */
    private var title = ResUtil.getResString(R.string.base_please_choose)
    /**
     * The default does nothing, so without setClick a tap only closes the dialog.
     */
    private var click: (T, Int) -> Unit = { _, _, ->

    }
    /**
     * Without setFlatMap each row shows the item's toString().
     */
    private var flatMap: (T) -> String = { t -> t.toString() }

    fun setTitle(title: String): MenuDialogV1<T> {
        this.title = title
        return this
    }

    fun setFlatMap(flatMap: (T) -> String): MenuDialogV1<T> {
        this.flatMap = flatMap
        return this
    }

    fun setClick(click: (T, Int) -> Unit): MenuDialogV1<T> {
        this.click = click
        return this
    }


    override fun getDialogLayout(): Int {
        return R.layout.base_menu_v1_dialog
    }

    override fun getDialogType(): DialogType {
        return DialogType.bottom
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        if (isCancelableOnTouchOutside) {
            view.findViewById<View>(R.id.view_root).setOnClickListener { dismiss() }
        }
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener({
            dismiss()
        })

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false
        recyclerView.addItemDecoration(MenuDialogItemDecoration())
        // Taps are caught by a touch listener on the list, which reports the adapter position of
        // the row.
        recyclerView.addOnItemTouchListener(listener)
        recyclerView.adapter = adapterMenu

        adapterMenu.setNewData(data)
    }

    private val listener = object : OnItemClickListener() {
        override fun onSimpleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // An item that is null or fails the cast skips the callback, but the dialog still
            // closes.
            val item = adapter.getItem(position) as? T
            if (item != null) {
                click.invoke(item, position)
            }
            dismiss()
        }

    }


    override fun getDialogTag(): String {
        return "MenuDialog"
    }

    companion object {
        /**
         * Lets Java callers write MenuDialogV1.instance(list) without going through the companion.
         */
        @JvmStatic
        fun <T> instance(data: List<T>): MenuDialogV1<T> {
            return MenuDialogV1<T>().apply {
                this.data = data
            }
        }
    }

    /**
     * Inner so convert can read the dialog's current flatMap each time a row is bound.
     */
    inner class MenuAdapter :
            BaseQuickAdapter<T, BaseViewHolder>(R.layout.base_menu_v1_dialog_list_item) {
        override fun convert(helper: BaseViewHolder, item: T) {
            helper.setText(R.id.tv_menu, flatMap.invoke(item))
        }
    }

    inner class MenuDialogItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * 画笔
         */
        private val mPaint: Paint = Paint().apply {
            isAntiAlias = true
            color = ResUtil.getResColor(R.color.comm_divider_e3)
        }
        /**
         * 分割线高度
         */
        private val mDividerHeight = ResUtil.getResDimensionPixelOffset(R.dimen.divider_05)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // The first row gets no top gap; every later row gets mDividerHeight above it, and
            // onDraw fills exactly that gap.
            if (itemPosition != 0) {
                outRect.top = mDividerHeight
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val childCount = parent.childCount
            super.onDraw(c, parent, state)
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (parent.getChildAdapterPosition(child) == 0) {
                    continue
                } else {
                    val paddingLeft = ResUtil.dp2px(15f).toFloat()
                    // The bar runs from mDividerHeight above the child's top down to its top,
                    // inset by the list padding plus 15dp on each side; for a 1080px-wide list
                    // with no padding where 15dp is 45px, it spans x 45 to 1035.
                    c.drawRect(parent.paddingLeft + paddingLeft, child.top - mDividerHeight.toFloat(),
                            parent.width - parent.paddingRight.toFloat() - paddingLeft, child.top.toFloat(), mPaint)
                }
            }
        }
    }
}
