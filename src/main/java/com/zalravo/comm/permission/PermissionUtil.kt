/*
 * Runs runtime permission requests and reports the outcome through a PermissionCallBack rather
 * than a return value. checkPermissions keeps one PermissionResult per context hash code in a
 * shared SparseArray. A granted flag short-circuits to success; otherwise the failure count modulo
 * three chooses AndPermission, PermissionX, or an immediate grant. Each failure path in the first
 * two strategies calls add(), so repeated denials move the same context to the next strategy on
 * its following call. The named helpers only fix a tip text and a permission list before
 * delegating, while checkStart runs its own AndPermission flow that neither reads nor updates the
 * stored state.
 */
package com.zalravo.comm.permission

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.SparseArray

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.permissionx.guolindev.PermissionX
import com.calvidor.lib.ui.AbstractLifecycleActivity
import com.calvidor.lib.ui.dialog.DialogBuilder
import com.yanzhenjie.permission.AndPermission
import com.zalravo.comm.widget.R
import com.zalravo.comm.widget.dialog.PermissionDialog

object PermissionUtil {

    /**
     * Keyed by Context.hashCode(). A new key clears the array before it is added, so the array
     * holds at most one record, and switching contexts discards the previous context's flag and
     * count.
     */
    private val option = SparseArray<PermissionResult>()

    /**
     * The prompts are built from context with AlertDialog.Builder or the base activity's
     * showDialog. The result arrives later through callback, and requestCode is used only when the
     * system settings screen is opened.
     */
    @JvmStatic
    @JvmOverloads
    fun checkPermissions(
        context: Context,
        tips: String,
        permissions: Array<String>,
        callback: PermissionCallBack,
        requestCode: Int = REQ_DEFAULT
    ) {
        // Calling again with the same context reuses its record, so a grant or the failure count
        // carries over between calls until another context replaces it.
        var permission = option[context.hashCode()]
        if (permission == null) {
            option.clear()
            permission = PermissionResult(false, 0)
            option.put(context.hashCode(), permission)
        }
        // Once the record is flagged as granted, later calls report success at once without asking
        // the system again.
        if (permission.flag) {
            callback.onHasPermission()
            Log.d("PermissionUtil", "PermissionUtil=--------已授权-----")
            return
        }
        // size() is the count modulo three. A fresh record (0) uses AndPermission, after one
        // failure (1) PermissionX, and after two (2) an outright grant. A count of 3 wraps back to
        // AndPermission.
        when (permission.size()) {
            0 -> {
                Log.d("PermissionUtil", "PermissionUtil=--------AndPermission----进行权限处理")
                // The rationale callback runs when the library wants an explanation before
                // requesting. executor.execute() continues the request, while cancelling reports
                // failure without calling add(), so the next call uses the same strategy again.
                AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .rationale { _, _, executor ->
                        val tipsT = SpannableString(tips)
                        val okT = SpannableString("去授权")
                        val cancel = SpannableString("取消")

                        // These coloured spans are used only by the AlertDialog fallback; the
                        // DialogBuilder path passes the plain tips text.
                        tipsT.setSpan(
                            ForegroundColorSpan(Color.parseColor("#333333")),
                            0, tipsT.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                        okT.setSpan(
                            ForegroundColorSpan(Color.parseColor("#333333")),
                            0,
                            okT.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                        cancel.setSpan(
                            ForegroundColorSpan(Color.parseColor("#333333")),
                            0, cancel.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        // Activities derived from the shared base class get the library dialog
                        // with a blue OK label. Any other context falls back to a non-cancelable
                        // AlertDialog.
                        if (context is AbstractLifecycleActivity<*>) {
                            context.showDialog(
                                DialogBuilder().setTitle("提示").setMessage(tips)
                                    .setHideCancel(false)
                                    .setCancelText("取消").setOKText("去授权")
                                    .setOKTextColor("去授权", R.color.text_blue)
                                    .setOkListener { di, _ ->
                                        executor.execute()
                                        di.dismiss()
                                    }.setCancelListener { di, _ ->
                                        callback.onFailedPermission()
                                        di.dismiss()
                                    }
                            )

                        } else {
                            AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setMessage(tipsT)
                                .setPositiveButton(okT) { _, _ ->
                                    executor.execute()
                                }
                                .setNegativeButton(cancel) { _, _ ->
                                    callback.onFailedPermission()
                                }.show()
                        }
                    }
                    .onGranted {
                        // Flagging the record lets later calls for this context skip the request
                        // entirely.
                        permission.flag = true
                        callback.onHasPermission()
                    }
                    .onDenied {
                        // The denied branch first rechecks the actual state; if every permission
                        // is held, it is treated as a grant.
                        if (AndPermission.hasPermissions(context, arrayOf(*permissions))) {
                            callback.onHasPermission()
                            permission.flag = true
                            return@onDenied
                        }
                        // A permanently denied permission can no longer be requested from the app,
                        // so the dialog offers the system settings screen instead, started with
                        // requestCode.
                        if (AndPermission.hasAlwaysDeniedPermission(context, *permissions)) {
                            val tipsT = SpannableString(tips)
                            val okT = SpannableString("去授权")
                            val cancel = SpannableString("取消")

                            tipsT.setSpan(
                                ForegroundColorSpan(Color.parseColor("#333333")),
                                0, tipsT.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            okT.setSpan(
                                ForegroundColorSpan(Color.parseColor("#333333")),
                                0,
                                okT.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            cancel.setSpan(
                                ForegroundColorSpan(Color.parseColor("#333333")),
                                0, cancel.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            if (context is AbstractLifecycleActivity<*>) {
                                context.showDialog(
                                    DialogBuilder().setTitle("提示").setMessage(tips)
                                        .setHideCancel(false)
                                        .setCancelText("取消")
                                        .setOKText("去授权")
                                        .setOKTextColor("去授权", R.color.text_blue)
                                        .setOkListener { di, _ ->
                                            permission.add()
                                            // Choosing settings counts a failure but invokes no
                                            // callback, so the outcome is left to whatever handles
                                            // requestCode.
                                            AndPermission.with(context).runtime()
                                                .setting().start(requestCode)
                                            di.dismiss()
                                        }
                                        .setCancelListener { di, _ ->
                                            permission.add()
                                            callback.onFailedPermission()
                                            di.dismiss()
                                        })
                            } else {
                                // Offers the same two choices as above, but calls add() after each
                                // action instead of before it.
                                AlertDialog.Builder(context)
                                    .setCancelable(false)
                                    .setMessage(tipsT)
                                    .setPositiveButton(okT) { _, _ ->
                                        AndPermission.with(context).runtime()
                                            .setting().start(requestCode)
                                        permission.add()
                                    }
                                    .setNegativeButton(cancel) { _, _ ->
                                        callback.onFailedPermission()
                                        permission.add()
                                    }.show()
                            }
                        } else {
                            // An ordinary denial counts one failure, taking size() from 0 to 1, so
                            // the next call for this context switches to PermissionX.
                            callback.onFailedPermission()
                            permission.add()
                        }

                    }
                    .start()
            }
            1 -> {
                Log.d("PermissionUtil", "PermissionUtil=--------PermissionX----进行权限处理")
                // PermissionX is initialised from a FragmentActivity. With any other context this
                // strategy grants at once without any request.
                if (context is FragmentActivity) {
                    // explainReasonBeforeRequest shows the tips dialog before the system prompt.
                    // onForwardToSettings offers the settings screen for permissions that can no
                    // longer be requested.
                    PermissionX.init(context)
                        .permissions(permissions.toMutableList())
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(deniedList, tips, "去授权", "取消")
                        }.onForwardToSettings { scope, deniedList ->
                            scope.showForwardToSettingsDialog(deniedList, tips, "去设置", "取消")
                        }
                        .request { allGranted, _, _ ->
                            if (allGranted) {
                                permission.flag = true
                                callback.onHasPermission()
                            } else {
                                // A failure here moves size() from 1 to 2, so the next call takes
                                // the immediate-grant branch.
                                permission.add()
                                callback.onFailedPermission()

                            }
                        }
                } else {
                    Log.d("PermissionUtil", "PermissionUtil=--------直接放过授权----1")
                    permission.flag = true
                    callback.onHasPermission()
                }
            }
            // Reached after two recorded failures: the record is marked granted and success is
            // reported without any request.
            2 -> {
                Log.d("PermissionUtil", "PermissionUtil=--------直接放开方法----2")
                permission.flag = true
                callback.onHasPermission()
            }
        }

    }

    /**
     * Requests the camera and both external storage permissions under one combined tip; the
     * outcome and retry behaviour are those of checkPermissions.
     */
    @JvmStatic
    @JvmOverloads
    fun openAlbum(
        context: Context,
        callback: PermissionCallBack,
        requestCode: Int = REQ_DEFAULT
    ) {
        checkPermissions(
            context, "请允许访问您的摄像头和存储空间", arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), callback, requestCode
        )
    }

    /**
     * Passes fine and coarse location together, so under the requesting strategies success means
     * the whole set was granted.
     */
    @JvmStatic
    @JvmOverloads
    fun location(
        context: Context,
        callback: PermissionCallBack,
        requestCode: Int = REQ_DEFAULT
    ) {
        checkPermissions(
            context, "请允许访问定位权限",
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), callback, requestCode
        )
    }

    /**
     * Wrapper that requests only the permission to read contacts.
     */
    @JvmStatic
    @JvmOverloads
    fun contacts(
        context: Context,
        callback: PermissionCallBack,
        requestCode: Int = REQ_DEFAULT
    ) {
        checkPermissions(
            context,
            "请允许访问您的联系人",
            arrayOf(Manifest.permission.READ_CONTACTS),
            callback,
            requestCode
        )
    }

    /**
     * Adds phone state and external storage write to CALL_PHONE, so all three must be granted for
     * the AndPermission and PermissionX strategies to report success.
     */
    @JvmStatic
    @JvmOverloads
    fun call(
        context: Context,
        callback: PermissionCallBack,
        requestCode: Int = REQ_DEFAULT
    ) {
        checkPermissions(
            context,
            "请允许拨打电话需要的相关权限",
            arrayOf(
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), callback, requestCode
        )
    }

    /**
     * Default request code, passed only when starting the system settings screen from the dialog
     * for permanently denied permissions.
     */
    private const val REQ_DEFAULT = 0x1233

    /**
     * Startup request for a fixed set of permissions. No PermissionResult is read or written here,
     * so every call goes through AndPermission whatever the earlier outcomes were.
     */
    @JvmStatic
    @JvmOverloads
    fun checkStart(
        activity: FragmentActivity,
        callback: PermissionCallBack,
        requestCode: Int = REQ_DEFAULT
    ) {
        val permissions = arrayOf(
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
        )
        // The rationale shows the custom PermissionDialog, and only its authorization listener
        // continues the request through executor.
        AndPermission.with(activity)
            .runtime()
            .permission(permissions)
            .rationale { _, _, executor ->
                PermissionDialog()
                    .setAuthorizationListener {
                        executor.execute()
                    }
                    .show(activity)
            }
            .onGranted {
                callback.onHasPermission()
            }
            .onDenied {
                // As in checkPermissions, a denial is rechecked against the actual state before a
                // callback is chosen.
                if (AndPermission.hasPermissions(activity, arrayOf(*permissions))) {
                    callback.onHasPermission()
                    return@onDenied
                }
                if (AndPermission.hasAlwaysDeniedPermission(activity, *permissions)) {
                    callback.onHasPermission()
                } else {
                    callback.onFailedPermission()
                }
            }
            .start()
    }
}
