/*
 * Opens the system dialer with a number already filled in; it does not place the call.
 * callPhoneSoon only forwards to callPhone, which first checks that some activity can handle the
 * dial intent and otherwise shows a toast.
 */
package com.zalravo.comm.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import com.calvidor.lib.utils.UtilsToast

object PhoneUtil {

    /**
     * [phoneNum]号码
     */
    @JvmStatic
    fun callPhoneSoon(context: Context?, phoneNum: String?) {
        callPhone(context, phoneNum)
    }

    /**
     * 拨打电话
     *
     */
    @JvmStatic
    fun callPhone(context: Context?, phoneNum: String?) {
        if (context == null) {
            return
        }
        val i = Intent(Intent.ACTION_DIAL)
        // NEW_TASK is needed so a non-activity context, such as an application context, can start
        // the dialer.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        i.data = Uri.parse("tel:$phoneNum")
        val packageManager = context.packageManager
        // 查询Activity对象，如果该Intent对象没有对应的Activity，则该方法返回null。
        val info = packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY)
        // Starting an intent that no activity resolves would throw ActivityNotFoundException, so
        // the toast is shown instead.
        if (info != null) {
            context.startActivity(i)
        } else {
            val toast = Toast.makeText(context, "无法拨打电话，请检查应用权限设置", Toast.LENGTH_SHORT)
            UtilsToast.hook(toast)
            toast.show()
        }
    }
}
