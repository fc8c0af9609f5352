/*
 * A vehicle filter panel with one child grid for vehicle type, one for vehicle length and a
 * confirm button. Taps in each child update mSelectType or mSelectLength through that child's
 * listener, with "不限" standing for no choice. setSelectData supplies a preset selection and
 * setData supplies the option lists. Only btn_sure reports the pair to listener, and it turns "不限"
 * into an empty string.
 */
package com.zalravo.comm.widget.selectvehicle

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalravo.comm.widget.R
import java.util.ArrayList

/**
 * 基础车型选择视图
 */
class SelectVehicleView : ConstraintLayout, View.OnClickListener {

    /**
     * 选择车型\车长监听
     */
    var listener: Listener? = null

    /**
     * These lookups are lazy, so they happen on first use, after initView has inflated the layout
     * that holds both children.
     */
    private val childType by lazy { findViewById<SelectVehicleChildView<String>>(R.id.select_vehicle_type) }
    private val childLength by lazy { findViewById<SelectVehicleChildView<String>>(R.id.select_vehicle_length) }
    /**
     * "不限" is the no-choice value. It is passed to the children through setSelectItem, where it
     * lights the "不限" cell.
     */
    internal var mSelectType = "不限"
    internal var mSelectLength = "不限"
    private var mVehicleTypeData: List<String> = ArrayList()
    private var mVehicleLengthData: List<String> = ArrayList()

    interface Listener {
        fun onSelectData(selectType: String, selectLength: String)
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

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_sure -> {
                // For example, a chosen type with the length left at "不限" is reported as that type
                // and "".
                listener?.onSelectData(if (mSelectType == "不限") "" else mSelectType, if (mSelectLength == "不限") "" else mSelectLength)
            }
        }
    }

    private fun initView() {
        View.inflate(context, R.layout.base_select_vehicle_view, this)
        // The child listeners are set before initData pushes the starting selection. typeListener
        // and lengthListener are already initialized here because all property initializers run
        // before a secondary constructor body.
        initContentView()
        initData()
    }

    private fun initContentView() {
        findViewById<TextView>(R.id.btn_sure).setOnClickListener(this)
        childType.setTitle("车型选择")
        childType.listener = typeListener
        childLength.setTitle("车长选择(米)")
        childLength.listener = lengthListener
    }

    private val typeListener = object : SelectVehicleChildView.Listener<String> {
        override fun onSelectItem(item: String) {
            // This mirrors the child's toggle: tapping the current choice again returns it to
            // "不限", so this field and the child's highlight stay in step.
            mSelectType = if (mSelectType == item) {
                "不限"
            } else {
                item
            }
        }
    }

    private val lengthListener = object : SelectVehicleChildView.Listener<String> {
        override fun onSelectItem(item: String) {
            mSelectLength = if (mSelectLength == item) {
                "不限"
            } else {
                item
            }
        }
    }

    private fun initData() {
        childType.setSelectItem(mSelectType)
        childLength.setSelectItem(mSelectLength)
    }

    fun setSelectData(selectType: String?, selectLength: String?) {
        // Null or empty input maps to "不限". initData then repaints both grids without calling any
        // listener.
        mSelectType = if (selectType.isNullOrEmpty()) "不限" else selectType
        mSelectLength = if (selectLength.isNullOrEmpty()) "不限" else selectLength
        initData()
    }

    fun setData(vehicleTypeData: List<String>?, vehicleLengthData: List<String>?) {
        // A null list leaves that grid's data unchanged. The selection is not reset in either
        // case.
        if (vehicleTypeData != null) {
            mVehicleTypeData = vehicleTypeData
            childType.setNewData(mVehicleTypeData)
        }
        if (vehicleLengthData != null) {
            mVehicleLengthData = vehicleLengthData
            childLength.setNewData(mVehicleLengthData)
        }
    }


}
