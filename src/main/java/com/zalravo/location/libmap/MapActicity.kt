/*
 * A map screen with a POI keyword search. bindView sets the API key and privacy flags, then asks
 * for location permission; once it is granted, the MapView is created and the location dot,
 * location button and zoom level are applied. The search button runs doSearch, which queries up to
 * 100 POIs for the typed text and shows them in DeliverAddressLocationListDialog. Picking a result
 * sends its title and coordinates to the static mBlock and finishes the activity. The MapView
 * lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.zalravo.location.libmap

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.calvidor.lib.mvvm.service.BaseViewModel
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.zalravo.comm.ui.BaseActivity
import com.zalravo.location.R
import kotlin.jvm.JvmStatic

class MapActicity : BaseActivity<BaseViewModel>() {
    /**
     * Resolved on first use, which is in initMapView after MapView.onCreate has been called.
     */
    private val aMap: AMap by lazy { findViewById<MapView>(R.id.mapview).map }

    /**
     * Set to true when a search result is picked.
     */
    var showMarker = false

    override fun getLayout(): Int = R.layout.activity_map

    override fun bindView(bundle: Bundle?) {
        // When the activity is launched through start(activity), no extra is added, so key is null
        // here.
        val key = intent.getStringExtra("key")
        MapsInitializer.setApiKey(key)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        initLocation(bundle)
    }

    override fun initData() {
        findViewById<TextView>(R.id.btn_search).setOnClickListener { doSearch() }
        // The clear button only empties the search box; it does not close any open results dialog.
        findViewById<ImageView>(R.id.btn_clear_address).setOnClickListener {
            findViewById<EditText>(
                R.id.search_title
            ).setText("")
        }
    }

    private fun doSearch() {
        val searchTitle: String =
            findViewById<EditText>(R.id.search_title).text.toString().trim()
        // Input that is blank after trimming shows the field's hint as a toast and skips the
        // search.
        if (searchTitle.isEmpty()) {
            showDialogToast(findViewById<EditText>(R.id.search_title).hint)
            return
        }

        val poiSearch = PoiSearch(this, PoiSearch.Query(searchTitle, "", "").apply {
            // Asks for the first page of up to 100 results, limited to the query's city.
            pageSize = 100
            pageNum = 0
            cityLimit = true
        })

        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                try {
                    // The loader is hidden first, so it is cleared even if building the dialog
                    // throws. When pois is null nothing is shown, and an empty list still opens a
                    // dialog with no rows.
                    hideLoading()
                    poiResult?.pois?.apply {
                        DeliverAddressLocationListDialog.instance(false, this) {
                            showMarker = true
                            val latitude = it.latLonPoint.latitude
                            val longitude = it.latLonPoint.longitude
                            val title = it.title
                            // For a POI titled T at 30.5, 114.3 the map is {searchAdress=T,
                            // latitude=30.5, longitude=114.3}; these keys differ from those that
                            // LocationActicity sends.
                            mBlock(hashMapOf<String, String>().apply {
                                put("searchAdress", title)
                                put("latitude", latitude.toString())
                                put("longitude", longitude.toString())
                            })
                            finish()
                        }.show(this@MapActicity)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, state: Int) {}
        })
        // The loader is shown before the async call and hidden again in onPoiSearched.
        showLoading(true)
        poiSearch.searchPOIAsyn()
    }

    private fun initMapView(savedInstanceState: Bundle?) {
        // This runs only after permission is granted; the MapView's onCreate receives the saved
        // state before the map is configured.
        findViewById<MapView>(R.id.mapview).onCreate(savedInstanceState)
        //初始化定位蓝点样式类
        val myLocationStyle = MyLocationStyle()
        //设置连续定位的间隔，单位毫秒
        myLocationStyle.interval(2000)
        myLocationStyle.strokeWidth(0f)//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.strokeColor(Color.TRANSPARENT) //设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.TRANSPARENT) //设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.myLocationStyle = myLocationStyle //设置定位蓝点的Style
        //显示默认定位按钮
        aMap.uiSettings.isMyLocationButtonEnabled = true
        aMap.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点
        // Sets the zoom level to 17 as the map opens.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
    }

    private fun checkPermission(granted: Action<List<String?>?>) {
        AndPermission.with(this).runtime()
            .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .onGranted(granted)
            .onDenied { Toast.makeText(this, "请给予相应权限", Toast.LENGTH_SHORT).show() }
            .start()
    }


    private fun initLocation(savedInstanceState: Bundle?) {
        // On denial only the toast appears, and the MapView never receives onCreate.
        checkPermission {
            initMapView(savedInstanceState)
        }

    }

    companion object{
        @JvmStatic
        fun start(activity: Activity){
            val intent = Intent(activity, MapActicity::class.java)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, key: String?){
            val intent = Intent(context, MapActicity::class.java)
            intent.putExtra("key", key)
            // NEW_TASK allows a non-Activity context such as an application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Shared callback for picked results; the default does nothing.
         */
        var mBlock:((Map<String, String>) -> Unit) = {}
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁地图
        findViewById<MapView>(R.id.mapview).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume to the MapView so map drawing restarts with the activity.
        findViewById<MapView>(R.id.mapview).onResume()

    }

    override fun onPause() {
        super.onPause()
        //暂停地图的绘制
        findViewById<MapView>(R.id.mapview).onPause()
    }
}
