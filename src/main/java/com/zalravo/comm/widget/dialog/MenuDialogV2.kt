/*
 * Shows a bottom dialog listing items of any type as text rows, where each row's text colour can
 * be chosen per item, and passes the tapped item and its position to a callback before closing.
 * Callers build it with instance(list), then chain setTitle, setFlatMap, setMenuTvColor and
 * setClick before showing it. bindView writes the title, wires the cancel text and the list, and
 * gives the stored list to MenuAdapter. The adapter asks flatMap for each label and menuTvColor
 * for each colour, and a tap goes through the touch listener to click and then dismiss.
 */
package com.zalravo.comm.widget.dialog

import android.os.Bundle
import android.view.View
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

/**
 * 菜单弹窗，可设置菜单文字颜色
 */
class MenuDialogV2<T> : BaseDialog() {

    private var data: List<T> = ArrayList()
    private val adapterMenu = MenuAdapter()
    private var title = ResUtil.getResString(R.string.base_please_choose)
    /**
     * The default ignores the tap, so the dialog just closes.
     */
    private var click: (T, Int) -> Unit = { t, position ->

    }
    private var flatMap: (T) -> String = { t -> t.toString() }
    /**
     * Unless replaced, every row uses the same resource colour whatever the item or position.
     */
    private var menuTvColor: (T, Int) -> Int = { item, position ->
        ResUtil.getResColor(R.color.text_66)
    }

    fun setTitle(title: String): MenuDialogV2<T> {
        this.title = title
        return this
    }

    fun setFlatMap(flatMap: (T) -> String): MenuDialogV2<T> {
        this.flatMap = flatMap
        return this
    }

    /**
     * The function gets the item and its row position and must return a colour value, not a
     * resource id.
     */
    fun setMenuTvColor(func: (T, Int) -> Int): MenuDialogV2<T> {
        this.menuTvColor = func
        return this
    }

    fun setClick(click: (T, Int) -> Unit): MenuDialogV2<T> {
        this.click = click
        return this
    }


    override fun getDialogLayout(): Int {
        return R.layout.base_menu_v2_dialog
    }

    override fun getDialogType(): DialogType {
        return DialogType.bottom
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Tapping the root view closes the dialog only when outside touches are set to cancel it.
        if (isCancelableOnTouchOutside) {
            view.findViewById<View>(R.id.view_root).setOnClickListener { dismiss() }
        }
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener({
            dismiss()
        })

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false
        // Dividers come from the shared CommItemDecoration, given the divider colour and a size of
        // 5dp in pixels.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(recyclerView.context, ResUtil.getResColor(R.color.comm_divider_e3), ResUtil.dp2px(5f)))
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
            // A null item or a failed cast skips the callback, but the dialog still closes.
            val item = adapter.getItem(position) as? T
            if (item != null) {
                click(item, position)
            }
            dismiss()
        }
    }


    override fun getDialogTag(): String {
        return "MenuDialog"
    }

    companion object {
        @JvmStatic
        fun <T> instance(data: List<T>): MenuDialogV2<T> {
            return MenuDialogV2<T>().apply {
                this.data = data
            }
        }
    }

    private inner class MenuAdapter :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.base_menu_v2_dialog_list_item) {
        /**
         * Label and colour are computed on each bind, so flatMap and menuTvColor must be set
         * before rows are drawn; the colour function gets the holder's adapter position.
         */
        override fun convert(helper: BaseViewHolder, item: T) {
            helper.setText(R.id.tv_menu, flatMap.invoke(item))
                .setTextColor(R.id.tv_menu, menuTvColor.invoke(item, helper.adapterPosition))
        }
    }
}
