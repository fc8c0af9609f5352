/*
 * A single location fix is fetched and reported through a static callback. onCreate reads the API
 * key extra, initializes the map SDK, sets the privacy flags and then configures the location
 * client. Locating starts only after both location permissions are granted. The first listener
 * callback stops the client. On success it sends address parts and coordinates to mBlock and
 * finishes; on error it only logs, and the activity stays open. Because mBlock lives in the
 * companion, callers must assign it before calling start, and the latest assignment applies to
 * every instance.
 */
package com.zalravo.location.libmap

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.MapsInitializer
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.zalravo.location.R
import kotlin.jvm.JvmStatic

class LocationActicity : Activity() {

    var mLocationOption: AMapLocationClientOption? = null

    //声明AMapLocationClient类对象
    private val mLocationClient: AMapLocationClient by lazy {
        // Created on first access inside initLocation, which runs after the privacy flags are set;
        // it uses the application context rather than the activity.
        AMapLocationClient(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        // The key is the extra that start puts in; it is passed to the SDK before initLocation
        // creates any location client.
        val key = intent.getStringExtra("key")
        MapsInitializer.initialize(this)
        MapsInitializer.setApiKey(key)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        initLocation()
    }

    /**
     * The granted action runs only when both permissions are granted; on denial a toast appears
     * and locating never starts.
     */
    private fun checkPermission(granted: Action<List<String?>?>) {
        AndPermission.with(this).runtime()
            .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .onGranted(granted)
            .onDenied { Toast.makeText(this, "请给予相应权限", Toast.LENGTH_SHORT).show() }
            .start()
    }


    private fun initLocation() {
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒。
        mLocationOption?.interval = 2000
        mLocationClient.setLocationOption(mLocationOption)
        //设置定位监听
        mLocationClient.setLocationListener { loc ->
            mLocationClient.stopLocation()
            if (loc.errorCode == 0) {
                // formattedAddress joins province, city, district, street and street number in
                // that order with no separators, skipping empty parts; for example province P,
                // city C, an empty district, street S and number 5 give "PC" + "S5" = "PCS5".
                val sb = StringBuilder()
                //定位成功回调信息，设置相关消息
                val province: String = loc.province
                sb.append(if (TextUtils.isEmpty(province)) "" else province)
                val city: String = loc.city
                sb.append(if (TextUtils.isEmpty(city)) "" else city)
                val area: String = loc.district
                val street: String = loc.street
                sb.append(if (TextUtils.isEmpty(area)) "" else area)
                sb.append(if (TextUtils.isEmpty(street)) "" else street)
                val streetNumber: String = loc.streetNum
                val POIName: String = loc.poiName
                sb.append(if (TextUtils.isEmpty(streetNumber)) "" else streetNumber)
                val latitude = loc.latitude
                val longitude = loc.longitude
                // The province, city, area and POIName entries hold the raw fields, while only
                // formattedAddress skips empty parts; the coordinates are Double values turned
                // into text.
                val map = HashMap<String, String>().apply {
                    put("province", province)
                    put("city", city)
                    put("area", area)
                    put("latitude", latitude.toString())
                    put("longitude", longitude.toString())
                    put("formattedAddress", sb.toString())
                    put("POIName", POIName)
                }
                // The callback runs before finish, while the activity is still alive.
                mBlock(map)
                finish()
            } else {
                // No result is delivered on this path and the activity is not finished.
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:" + loc.errorCode + ", errInfo:" + loc.errorInfo
                )
            }
        }
        checkPermission {
            mLocationClient.startLocation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client when the activity is destroyed.
        mLocationClient.onDestroy()
    }

    companion object{
        /**
         * Shared callback used by every instance; the default does nothing.
         */
        var mBlock:((Map<String, String>) -> Unit) = {}

        @JvmStatic
        fun start(context: Context, key: String?){
            val intent = Intent(context, LocationActicity::class.java)
            intent.putExtra("key", key)
            // NEW_TASK is set so that start can be called with a non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
