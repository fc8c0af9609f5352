/*
 * Confirmation dialog for deleting a previewed photo: instance() stores the callback, bindView
 * wires the two buttons, and confirm runs the callback before closing while cancel only closes.
 */
package com.zalravo.comm.utils.imageselector

import android.os.Bundle
import android.view.View
import com.zalravo.comm.ui.BaseDialog
import com.zalravo.comm.widget.R

/**
 * "Delete this photo?" confirmation of the preview: confirm runs the callback, both buttons close it.
 */
class DeletePhotoDialog : BaseDialog() {

    /**
     * Empty default, so a dialog made with the bare constructor closes on confirm without doing
     * anything.
     */
    private var onConfirm: () -> Unit = {}

    override fun getDialogTag(): String = "DeletePhotoDialog"

    override fun getDialogLayout(): Int = R.layout.base_delete_photo_dialog

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still showing.
            onConfirm()
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun instance(onConfirm: () -> Unit): DeletePhotoDialog {
            // Sets the callback on the new instance through apply; it is held as a plain property.
            return DeletePhotoDialog().apply { this.onConfirm = onConfirm }
        }
    }
}
