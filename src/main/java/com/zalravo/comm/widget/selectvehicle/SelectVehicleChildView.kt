/*
 * A titled grid of selectable cells, four columns wide, for a list of items, with at most one item
 * highlighted at a time. The inner adapter renders each item through formatBlock and compares the
 * formatted text with its selected field. The click handler toggles that field, redraws every cell
 * and reports the tapped item to listener. setSelectItem sets the highlight from outside without
 * calling the listener.
 */
package com.zalravo.comm.widget.selectvehicle

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zalravo.comm.widget.R

/**
 * 基础车型选择视图
 */
class SelectVehicleChildView<T> : ConstraintLayout {

    /**
     * 选中条目监听
     */
    var listener: Listener<T>? = null

    /**
     * 条目显示文字转换
     */
    var formatBlock: (T) -> String = { it?.toString() ?: "" }
    /**
     * Property initializers run before any secondary constructor body, so this adapter and
     * onItemTouchListener already exist when initView attaches them.
     */
    internal val mAdapter = SelectVehicleAdapter()

    interface Listener<T> {
        fun onSelectItem(item: T)
    }

    inner class SelectVehicleAdapter : BaseQuickAdapter<T, BaseViewHolder>(R.layout.base_select_vehicle_item) {
        /**
         * The current highlight, where null means nothing is chosen. convert compares it by
         * formatted text, while the click handler compares it by equality.
         */
        var selected: T? = null
        override fun convert(helper: BaseViewHolder, item: T) {
            val tvName = helper.getView<TextView>(R.id.tv_name)
            // The "不限" cell is also lit when nothing is selected (the selection formats empty) or it
            // matches the selection, so it shows as chosen when selected holds "不限" or null.
            if (formatBlock(item) == "不限") {
                tvName.isSelected = formatBlock(selected as T).isEmpty() || formatBlock(selected as T) == formatBlock(item)
            } else {
                tvName.isSelected = formatBlock(selected as T) == formatBlock(item)
            }
            // An item that formats to an empty string is labelled "不限". With the default
            // formatBlock it is also lit while selected is null, because both sides format to "".
            if (TextUtils.isEmpty(formatBlock(item))) {
                tvName.text = "不限"
            } else {
                tvName.text = formatBlock(item)
            }
        }
    }

    /**
     * Tapping the highlighted item again clears it to null, and tapping any other item replaces
     * it. In both cases the listener receives the tapped item, so the receiver has to track the
     * toggle itself.
     */
    private val onItemTouchListener = object : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            try {
                // A null item at the position is ignored. Any exception from the lookup or the
                // listener is printed and swallowed.
                val item: T? = adapter.getItem(position) as T?
                if (item != null) {
                    if (mAdapter.selected == item) {
                        mAdapter.selected = null
                    } else {
                        mAdapter.selected = item
                    }
                    // Both the old and the new highlighted cells change, so the whole list is
                    // redrawn.
                    mAdapter.notifyDataSetChanged()
                    listener?.onSelectItem(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.base_select_vehicle_child_view, this)
        // If the layout has no recycler_view, nothing here runs and the adapter is never attached.
        findViewById<RecyclerView>(R.id.recycler_view)?.run {
            layoutManager = GridLayoutManager(context, 4)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            isFocusable = false
            addOnItemTouchListener(onItemTouchListener)
            mAdapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
                // For example, "4.2" formats to 3 characters and takes one of the four columns,
                // while a five-character label takes two, so two such labels fill a row.
                override fun getSpanSize(manager: GridLayoutManager, position: Int): Int {
                    val item = mAdapter.getItem(position)
                    return if (item != null && formatBlock(item).length > 4) 2 else 1
                }
            })
            adapter = mAdapter
        }
    }

    /**
     * If the inflated layout lacks tv_title_1, nothing happens.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title_1)?.run {
            text = title
        }
    }

    /**
     * Replaces the list but keeps the current selection, which is then matched against the new
     * items by formatted text.
     */
    fun setNewData(data: List<T>){
        mAdapter.setNewData(data)
    }
    /**
     * A null item clears the highlight everywhere except the "不限" cell and any cell matched by formatting null.
     */
    fun setSelectItem(item: T?){
        // Unlike a tap, this does not call the listener.
        mAdapter.selected = item
        mAdapter.notifyDataSetChanged()
    }
}
