/*
 * Shows items in a three-column grid where one item at a time can be selected. flatMap supplies
 * each cell's text and flatShowLogo switches an extra icon. When limitLines is on and there are
 * more than nine items, only the first eight are shown, plus a ninth cell drawn as a "more" entry
 * that calls onClickMore instead of selecting. originalData keeps the full list while the adapter
 * holds what is displayed. The selection lives in selectData and is compared with ==, so it
 * depends on T's equals.
 */
package com.zalravo.comm.widget.gird

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zalravo.comm.utils.ResUtil
import com.zalravo.comm.widget.R
import com.zalravo.comm.widget.itemdecoration.CommItemGirdDecoration

/**
 * 通用选择车辆View
 */
class ChooseCarGirdView<T> : RecyclerView {
    /**
     * With limitLines on, at most showLines * spanCount = 9 cells are shown; with more cars than
     * that, the ninth becomes the "more" cell.
     */
    private val showLines = 3
    private val spanCount = 3
    /**
     * Null means nothing is selected. A cell counts as selected when its item equals this value.
     */
    private var selectData: T? = null
    private val chooseCarAdapter: ChooseCarAdapter = ChooseCarAdapter()
    /**
     * The adapter may hold a shorter copy of this list.
     */
    private val originalData = mutableListOf<T>() // 原始数据
    /**
     * By default the text comes from the item's toString through string concatenation.
     */
    var flatMap: (T) -> String = { "" + it }
    var flatShowLogo: (T) -> Boolean = { false }
    /**
     * Read from the XML attribute during construction. Changing it later does not rebuild a list
     * that is already set.
     */
    var limitLines: Boolean = false // 是否限制行数

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttrs(attrs)
        layoutManager = GridLayoutManager(context, spanCount)
        setHasFixedSize(true)
        addItemDecoration(CommItemGirdDecoration(ResUtil.dp2px(10f), ResUtil.dp2px(15f)))
        // initAttrs runs before this line, so the value from XML is used here.
        isNestedScrollingEnabled = limitLines
        isFocusable = false
        chooseCarAdapter.setNewData(emptyList())
        adapter = chooseCarAdapter
        addOnItemTouchListener(onItemTouchListener)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.ChooseCarGirdView)
            limitLines = typedArray.getBoolean(R.styleable.ChooseCarGirdView_limitLines, false)
            typedArray.recycle()
        }
    }

    private val onItemTouchListener = object : OnItemClickListener() {
        override fun onSimpleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Index 8 (3 * 3 - 1) is the "more" cell when lines are limited and there are more cars,
            // so it opens the full list instead of selecting a car.
            if (limitLines && originalData.size > showLines * spanCount && position == showLines * spanCount - 1) {
                listener?.onClickMore()
                return
            }
            // Positions with no item are ignored.
            val item = adapter.getItem(position) ?: return
            selectData = item as T
            // The whole grid rebinds so the cell that was selected before loses its mark.
            adapter.notifyDataSetChanged()
            listener?.onSelectCar(item)
        }
    }

    private inner class ChooseCarAdapter :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.base_choose_car_gird_view) {

        override fun convert(helper: BaseViewHolder, item: T) {
            val tvCar = helper.getView<TextView>(R.id.tv_car)
            val imgSelect = helper.getView<ImageView>(R.id.img_select)

            // This is the same check the click handler uses, so the cell drawn as "more" is
            // exactly the one that opens the full list.
            if (limitLines && originalData.size > showLines * spanCount && helper.layoutPosition == showLines * spanCount - 1) {
                helper.setGone(R.id.tv_more, true).setGone(R.id.img_inreview, false)
                imgSelect.visibility = View.GONE
                tvCar.isSelected = true
                tvCar.text = ""
                return
            }
            // Cells are recycled, so every view state is set again for ordinary cells as well,
            // including hiding tv_more.
            val isSelect = item == selectData
            var carNumber = flatMap.invoke(item)
            // For example, "AB1234" becomes "AB 1234". Text of two characters or fewer is left as
            // it is.
            if (!TextUtils.isEmpty(carNumber) && carNumber.length > 2) {
                carNumber = "${carNumber.substring(0, 2)} ${carNumber.substring(2)}"
            }
            imgSelect.visibility = View.VISIBLE
            imgSelect.isSelected = isSelect
            helper.setGone(R.id.img_inreview, flatShowLogo.invoke(item))
                .setGone(R.id.tv_more, false).setText(R.id.tv_car, carNumber)
            tvCar.isSelected = isSelect
        }
    }

    /**
     * 数据赋值
     */
    fun setNewData(data: List<T>) {
        originalData.clear()
        originalData.addAll(data)
        if (limitLines && originalData.size > spanCount * showLines) {
            // For example, 12 items become the first 8 plus one filler, making 9 cells.
            val firstCells = originalData.take(spanCount * showLines - 1)
            val shownData = firstCells.toMutableList()
            // The filler's content is never drawn, because convert renders position 8 as the
            // "more" cell.
            shownData.add(originalData[0])
            chooseCarAdapter.setNewData(shownData)
        } else {
            chooseCarAdapter.setNewData(originalData)
        }
    }

    /**
     * 添加/选中车辆刷新
     */
    fun addSelectCar(selectCar: T) {
        // The selection is stored even when the car is not in the list. With limitLines on, no
        // refresh happens in that case.
        this.selectData = selectCar
        if (limitLines) {
            val index = originalData.indexOf(selectCar)
            if (index != -1) {
                // A selected car at the ninth place or beyond (hidden behind "more") is moved to the
                // front and the list rebuilt so it stays visible.
                if (index >= spanCount * showLines - 1) { // 超出显示区
                    originalData.remove(selectCar)
                    originalData.add(0, selectCar)
                    // A copy is passed because setNewData clears originalData before adding.
                    // Passing originalData itself would empty the list.
                    setNewData(originalData.toList())
                } else {
                    chooseCarAdapter.notifyDataSetChanged()
                }
            }
        } else {
            chooseCarAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 设置选中车辆
     */
    fun setSelectData(selectData: T) {
        // Nothing is refreshed here, so the change shows only on the next bind, such as after
        // setNewData.
        this.selectData = selectData
    }

    //设置回调监听
    var listener: RegisterChooseCarViewListener<T>? = null

    interface RegisterChooseCarViewListener<T> {
        fun onClickMore()
        fun onSelectCar(car: T)
    }
}
