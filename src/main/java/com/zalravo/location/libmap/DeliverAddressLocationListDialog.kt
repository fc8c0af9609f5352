/*
 * A bottom dialog that lists POI results and returns the one the user taps to the caller. Callers
 * create it through instance, which stores the list, the callback and a flag in fields. bindView
 * later reads those fields to fill the list, so they must be assigned before the dialog's view is
 * bound. Tapping a row runs the callback and then dismisses the dialog.
 */
package com.zalravo.location.libmap

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.zalravo.comm.ui.BaseDialog
import com.zalravo.location.R
import kotlin.jvm.JvmStatic

class DeliverAddressLocationListDialog : BaseDialog() {
    /**
     * Rows shown by the adapter; stays empty unless instance assigns a list, so a dialog
     * constructed directly shows no rows.
     */
    private var mPois: List<PoiItem> = emptyList()
    private var guessLocation = true

    /**
     * 地址选中回调
     */
    private var mBlock: (PoiItem)->Unit = {}
    override fun getDialogStyle(): Int {
        return R.style.TransparentDialog
    }

    override fun getDialogType(): BaseDialog.DialogType  = DialogType.bottom

    override fun getDialogLayout(): Int {
        return R.layout.deliver_address_location_list_dialog
    }

    override fun getDialogTag(): String {
        return "DeliverAddressLocationListDialog"
    }

    private val mAdapter: MyAdapter = MyAdapter()

    override fun bindView(v: View, savedInstanceState: Bundle?) {
        if (isCancelableOnTouchOutside) {
            // Clicking the root layout closes the dialog, but only when outside-touch cancelling
            // is on; view!! assumes bindView runs once the fragment view exists.
            view!!.findViewById<LinearLayout>(R.id.view_root).setOnClickListener { dismiss() }
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            // Only PoiItem rows trigger the callback, and the callback runs before dismiss, so the
            // caller receives the choice while the dialog is still attached.
            if (item is PoiItem) {
                mBlock(item)
                dismiss()
            }
        }
        val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_view)
        recyclerView.run {
            layoutManager = LinearLayoutManager(this.context)
            isNestedScrollingEnabled = false
            mAdapter.bindToRecyclerView(this)
            // mPois is read here, so it must already hold the list passed to instance.
            mAdapter.setNewData(mPois)
        }
    }

    companion object {
        @JvmStatic
        fun instance(
            guessLocation: Boolean,
            pois: List<PoiItem>,
            block: (PoiItem)->Unit
        ): DeliverAddressLocationListDialog {
            // The values are written straight into fields of the new instance; nothing goes into a
            // Bundle.
            val fragment = DeliverAddressLocationListDialog()
            fragment.mPois = pois
            fragment.mBlock = block
            fragment.guessLocation = guessLocation
            return fragment
        }
    }
}
