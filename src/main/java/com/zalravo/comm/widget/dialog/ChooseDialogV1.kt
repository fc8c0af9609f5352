/*
 * A bottom dialog that lists items of any type in a RecyclerView. It is created with
 * instance(data) and configured through chained setters before it is shown. bindView, called by
 * the base dialog, sets the title and the close and outside-tap handlers, then loads the data into
 * the adapter. Each row shows flatMap(item) and marks the row that matches chooseItem under
 * flatEquals. Tapping a row passes the item and its position to click, then dismisses the dialog.
 */
package com.zalravo.comm.widget.dialog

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
import com.zalravo.comm.widget.itemdecoration.CommItemDecoration

class ChooseDialogV1<T : Any> : BaseDialog() {

    companion object {
        @JvmStatic
        fun <T : Any> instance(data: List<T>): ChooseDialogV1<T> {
            // Only stores the list; the adapter receives it when bindView runs.
            val dialog = ChooseDialogV1<T>()
            dialog.data = data
            return dialog
        }
    }

    /**
     * Null means no row is marked.
     */
    private var chooseItem: T? = null
    private var data: List<T> = ArrayList()
    private val adapterMenu: MyAdapter =
        MyAdapter()
    private var title: String = "请选择"
    /**
     * By default a click does nothing, labels come from toString through the string template, and
     * matching uses ==.
     */
    private var click: (T, Int) -> Unit = { _, _ -> }
    private var flatMap: (T) -> String = { "$it" }
    private var flatEquals: (T, T) -> Boolean = { t0, t1 -> t0 == t1 }

    fun setTitle(title: String): ChooseDialogV1<T> {
        this.title = title
        return this
    }

    fun setChoose(item: T): ChooseDialogV1<T> {
        this.chooseItem = item
        return this
    }

    fun setFlatMap(flatMap: (T) -> String): ChooseDialogV1<T> {
        this.flatMap = flatMap
        return this
    }

    fun setFlatEquals(flatEquals: (T, T) -> Boolean): ChooseDialogV1<T> {
        this.flatEquals = flatEquals
        return this
    }

    fun setClick(click: (T, Int) -> Unit): ChooseDialogV1<T> {
        this.click = click
        return this
    }

    override fun getDialogLayout(): Int {
        return R.layout.base_choose_dialog_v1
    }

    override fun getDialogType(): DialogType {
        return DialogType.bottom
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Depends on the base dialog's outside-touch setting; when it is false the root view gets
        // no dismiss listener.
        if (isCancelableOnTouchOutside) {
            view.findViewById<View>(R.id.view_root)
                .setOnClickListener { dismiss() }
        }

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismiss() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false
        recyclerView.addItemDecoration(
            CommItemDecoration.createVertical(
                recyclerView.context,
                ResUtil.getResColor(R.color.comm_divider_e3),
                ResUtil.dp2px(0.5f)
            )
        )
        // Row clicks are caught by a touch listener on the RecyclerView, not by the adapter's own
        // click hook.
        recyclerView.addOnItemTouchListener(listener)
        recyclerView.adapter = adapterMenu
        // setNewData replaces the adapter's list with the stored data and refreshes the rows.
        adapterMenu.setNewData(data)
    }

    override fun getDialogTag(): String {
        return "MenuDialog"
    }

    /**
     * Created with the dialog object, before bindView can run, so it is ready when attached.
     */
    private val listener =
        object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The item is cast back to T; when the result is null, click is skipped but the
                // dialog still dismisses.
                val item = adapter.getItem(position) as? T
                if (item != null) {
                    click(item, position)
                }
                dismiss()
            }

        }

    /**
     * Inner so that convert reads the dialog's current chooseItem, flatMap and flatEquals each
     * time a row is bound.
     */
    private inner class MyAdapter() :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.base_choose_dialog_item_v1) {

        override fun convert(helper: BaseViewHolder, item: T) {
            helper.setText(R.id.tv_name, flatMap(item))
            // The img_choose flag is true only where flatEquals(chooseItem, item) holds; for
            // example, with chooseItem "B" over ["A", "B"], only the second row gets it.
            if (chooseItem != null && flatEquals(chooseItem!!, item)) {
                helper.setGone(R.id.img_choose, true)
            } else {
                helper.setGone(R.id.img_choose, false)
            }
        }
    }

}
