/*
 * Takes one photo with the system camera, hands it to a watermark screen with a title and the
 * current address, and returns the watermarked image path through a static callback. onCreate
 * reads the API key and title extras and sets up the AMap location client. It then requests
 * location permission, which starts a single location fix. Unless it is being restored after the
 * camera opened, it also requests camera permission and fires the capture intent. onActivityResult
 * chains the flow: a successful capture opens ZczyWaterActivity with WATERMARK_REQUEST_CODE. That
 * screen's successful result must carry both image paths before mBlock is called and the activity
 * closes. A cancel at either step closes it silently.
 */
package com.zalravo.watermark_camera.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zalravo.watermark_camera.R
import java.io.File

class CameraActivity : Activity() {

    companion object {
        /**
         * Shared by all instances and a no-op by default; it receives the watermarked image path
         * once the whole flow succeeds.
         */
        var mBlock: (String) -> Unit = {}

        /**
         * onActivityResult treats any successful result whose code is not TAKE_PHOTO_REQUEST_CODE
         * as the watermark screen's answer.
         */
        private const val WATERMARK_REQUEST_CODE = 25

        //拍照请求码
        const val TAKE_PHOTO_REQUEST_CODE = 100

        @JvmStatic
        fun start(
            context: Context,
            apiKey: String?,
            title:String?
        ) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("apiKey",apiKey)
            intent.putExtra("title",title)
            context.startActivity(intent)
        }
    }

    var photoUri: Uri? = null

    var mLocationClient: AMapLocationClient? = null

    private var imageFile: File? = null

    // 定位得到的详细地址
    private var detailAddress = ""

    var title = ""

    var apiKey = ""


    /**
     * 定位回调
     */
    private val mLocationListener =
        AMapLocationListener { location ->
            mLocationClient?.stopLocation()
            if (null != location) {
                if (location.errorCode == 0) {
                    // Empty parts are skipped and the rest joined without separators. For example,
                    // province "Zhejiang", city "Hangzhou", empty district, street "Wensan Rd",
                    // number "1" gives "ZhejiangHangzhouWensan Rd1".
                    detailAddress = "${if (TextUtils.isEmpty(location.province)) {
                        ""
                    } else {
                        location.province
                    }}${if(TextUtils.isEmpty(location.city)) {
                        ""
                    } else {
                        location.city
                    }}${if (TextUtils.isEmpty(location.district)) {
                        ""
                    } else {
                        location.district
                    }}${if (TextUtils.isEmpty(location.street)) {
                        ""
                    } else {
                        location.street
                    }}${if (TextUtils.isEmpty(location.streetNum)) {
                        ""
                    } else {
                        location.streetNum
                    }}"

                } else {
                    //定位失败
                    Log.e(
                        "AmapError", "location Error, ErrCode:"
                                + location.errorCode + ", errInfo:"
                                + location.errorInfo
                    )
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        apiKey = intent.getStringExtra("apiKey") ?: ""
        title = intent.getStringExtra("title") ?: ""
        // Recreated after the camera was opened: its shot's file comes back and its result comes to
        // this instance, so the camera is not opened again.
        imageFile = savedInstanceState?.getString("imageFile")?.let { File(it) }
        photoUri = savedInstanceState?.getParcelable("photoUri")
        initLocation()
        if (imageFile == null) initCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no file yet, a null path is stored, and onCreate restores imageFile as null, so the
        // camera opens again.
        outState.putString("imageFile", imageFile?.absolutePath)
        outState.putParcelable("photoUri", photoUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client created in initLocation.
        mLocationClient?.onDestroy()
    }

    /**
     * 调用拍照获取图片
     */
    private fun initCamera() {
        // The camera opens only if the camera permission is granted; on denial only a toast
        // appears and the activity stays open.
        checkPermission {
            getPhotoCamera()
        }
    }

    /**
     * 初始化定位信息
     */
    private fun initLocation() {
        MapsInitializer.initialize(this)
        // apiKey comes from the extras and is an empty string when none was passed.
        MapsInitializer.setApiKey(apiKey)
        AMapLocationClient.updatePrivacyShow(this, true,true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        //初始化定位
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(mLocationListener)
        //启动定位
        startLocation()
    }

    /**
     * 开启定位
     */
    private fun startLocation() {
        // On denial only a toast is shown, the location is never started and detailAddress stays
        // empty.
        AndPermission.with(this)
            .runtime()
            .permission(
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION
            )
            .onGranted { mLocationClient?.startLocation() }
            .onDenied {
                Toast.makeText(
                    this,
                    "请给予定位权限",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            .start()
    }

    /**
     * 检查权限
     */
    private fun checkPermission(granted: Action<MutableList<String>>) {
        AndPermission.with(this)
            .runtime()
            .permission(
                // The photo goes to filesDir through the FileProvider: no storage permission is needed (and
                // Android 10+ never grants one to this app, which kept the camera from opening).
                Permission.CAMERA
            )
            .onGranted(granted)
            .onDenied {
                Toast.makeText(
                    this,
                    "请给予相应权限",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            .start()
    }

    /**
     * 调用系统相机拍照
     */
    private fun getPhotoCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A millisecond timestamp name keeps each shot in a new file inside the app's private
        // files directory.
        imageFile = File(
            filesDir,
            System.currentTimeMillis().toString() + ".jpg"
        )
        // The authority string has to match a FileProvider declared for the app, or getUriForFile
        // throws.
        photoUri = FileProvider.getUriForFile(
            this,
            "com.zalravo.watermark_camera.fileProvider", imageFile!!
        )
        // With EXTRA_OUTPUT set, the camera writes the full image to this uri rather than
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is checked before the request code, so a cancel from either screen ends
        // in finish.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
                    photoUri?.let {
                        // 拍照后，跳转到加水印界面
                        ZczyWaterActivity.start(
                            this,
                            title,
                            detailAddress,
                            imageFile?.absolutePath ?: "",
                            WATERMARK_REQUEST_CODE)
                    }
                } else {
                    // Both paths come from the watermark screen's result intent; a null intent
                    // makes both null.
                    val imagePath = data?.getStringExtra("imagePath")
                    val imagePathWaterMask = data?.getStringExtra("imagePathWaterMask")
                    // Either path missing shows a toast and returns without finish, so the
                    // activity stays open and mBlock is not called.
                    if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(imagePathWaterMask)) {
                        Toast.makeText(
                            this,
                            "图片损坏或图片不存在,请重新上传！", Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Only the watermarked path is passed on; the other path is only checked for
                    // presence.
                    imagePathWaterMask?.let { mBlock(it) }
                    finish()
                }
            }

            // Cancelling the camera or the watermark screen closes this activity without calling
            // mBlock.
            Activity.RESULT_CANCELED -> {
                finish()
            }

            else -> { }
        }
    }
}
