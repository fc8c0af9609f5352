/*
 * Shows a permission prompt that can only be left through its commit button, because back and
 * outside touches are turned off. Pressing the button runs the authorization callback first and
 * then dismisses the dialog.
 */
package com.zalravo.comm.widget.dialog

import android.os.Bundle
import android.view.View
import com.zalravo.comm.ui.BaseDialog
import com.zalravo.comm.widget.R

/**
 * 权限提示弹框
 */
class PermissionDialog : BaseDialog() {
    /**
     * Starts as a no-op, so the button still dismisses when no callback was set.
     */
    private var mAuthorizationListener: () -> Unit = {}

    override fun getDialogTag(): String = "PermissionDialog"

    override fun getDialogLayout(): Int = R.layout.base_permission_dialog

    override fun isCancelable(): Boolean = false

    override fun isCancelableOnTouchOutside(): Boolean = false

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_commit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                mAuthorizationListener.invoke()
                dismiss()
            }
        })
    }

    /**
     * 设置授权回调
     */
    fun setAuthorizationListener(authorizationListener: () -> Unit): PermissionDialog {
        // Returns the dialog so the call can be chained before showing it.
        mAuthorizationListener = authorizationListener
        return this;
    }
}
