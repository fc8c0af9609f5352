/*
 * Shows a driving route between two points given as extras, with fuel-station price markers, and
 * lets the user switch between fastest, shortest and lowest-cost routes. bindView parses the
 * points, sets up the map SDK and, once location permission is granted, creates the map and the
 * RouteSearch; it also asks mFetchPointsBlock for stations. Station lists reach
 * updateCteVehicleSuccess, which stores them in mMarkerData and starts a route search for
 * mSelectType. Before any tab tap, the first result chains the other two modes so all three
 * summaries fill in; after a tap, only the chosen mode is searched, drawn and highlighted. Tapping
 * a station marker closes the screen and hands that station to mBlock.
 */
package com.zalravo.location.libmap.routeplanner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.calvidor.lib.event.RxBusEvent
import com.calvidor.lib.mvvm.service.BaseViewModel
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.zalravo.comm.ui.BaseActivity
import com.zalravo.location.PointListEvent
import com.zalravo.location.R
import com.zalravo.location.libmap.routeplanner.bean.RspOilMap
import kotlinx.android.synthetic.main.oil_map_detail_activity.*

import java.text.DecimalFormat

/**
 * 油站地图详情
 */
class RoutePlannerActivity : BaseActivity<BaseViewModel>(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun start(context: Context, key: String?, startLatitude: String, startLongitude: String, endLatitude: String, endLongitude: String) {
            context.startActivity(Intent(context, RoutePlannerActivity::class.java).apply {
                putExtra("key", key)
                putExtra("startLatitude", startLatitude)
                putExtra("startLongitude", startLongitude)
                putExtra("endLatitude", endLatitude)
                putExtra("endLongitude", endLongitude)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

        /**
         * mBlock and mFetchPointsBlock are static, so they outlive any single screen. Whatever was assigned
         * last is invoked by every instance.
         */
        var mBlock: (Map<String, String>) -> Unit = {}

        /**
         * Called with a one-entry map whose "type" is "0", "2" or "1" (fastest, shortest,
         * cheapest): once when the screen opens and again on every tab tap.
         */
        var mFetchPointsBlock: (Map<String, String>) -> Unit = {}


    }

    /**
     * Stays null until location permission is granted and initMapView builds it.
     * searchRouteResultone returns early while it is null.
     */
    private var mRouteSearchStart: RouteSearch? = null

    /**
     * Starts false and becomes true only when a shortest-distance result arrives. From then on,
     * every drive result hides the loading first. Before that, loading is hidden only on failed or
     * empty results, so during the first chain it stays up until the cost result comes in.
     */
    private var hideLoading = false

    //开始位置
    private var mStartPoint: LatLonPoint = LatLonPoint(0.0, 0.0)
    //结束为位置
    private var mEndPoint: LatLonPoint = LatLonPoint(0.0, 0.0)

    /**
     * Read lazily, so the MapView from the layout exists by the time the map is first used.
     */
    private val aMap: AMap by lazy {
        mapView.map
    }

    //加载标签flag
    private var zoomToSpan = true

    /**
     * Replaced in place on each points event. creatMarker redraws from it, and the marker click
     * listener matches taps against it.
     */
    private var mMarkerData: MutableList<RspOilMap> = mutableListOf()

    override fun getLayout(): Int {
        return R.layout.oil_map_detail_activity
    }

    override fun initData() {

    }

    override fun bindView(bundle: Bundle?) {
        val key = intent.getStringExtra("key")
        val startLatitude = intent.getStringExtra("startLatitude")?.toDouble()
        val startLongitude = intent.getStringExtra("startLongitude")?.toDouble()
        val endLatitude = intent.getStringExtra("endLatitude")?.toDouble()
        val endLongitude = intent.getStringExtra("endLongitude")?.toDouble()
        // The two points are changed in place, so the (0.0, 0.0) start values are always
        // overwritten before any search.
        mStartPoint.latitude = startLatitude!!
        mStartPoint.longitude = startLongitude!!
        mEndPoint.latitude = endLatitude!!
        mEndPoint.longitude = endLongitude!!
        //同意隐私政策是地图初始化
        MapsInitializer.initialize(this)
        MapsInitializer.setApiKey(key)
        // Privacy display and consent are both set before checkPermission, so the MapView and
        // RouteSearch built in initMapView are created after them.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        // All map setup waits for the grant. On denial there is only a toast: mapView.onCreate is
        // never called and no route is ever searched.
        checkPermission {
            initMapView(bundle)
        }
        //默认选择时间最短
        val map = mutableMapOf<String, String>()
        // Sent at once, without waiting for permission. If the points arrive first, pointsCame
        // keeps the request pending until initMapView runs.
        map["type"] = "0"
        mFetchPointsBlock.invoke(map)
        initView()
    }

    private var oilType: String? = null

    //初始化view
    private fun initView() {
        fastLayout.setOnClickListener(this)
        disLayout.setOnClickListener(this)
        moneyLayout.setOnClickListener(this)
        // mSelectType is still 0 here, so the fastest tab starts highlighted.
        setBottomTextColor()
    }

    private fun initMapView(bundle: Bundle?) {
        // The MapView's onCreate runs only here, inside the permission callback, while onResume
        // and the later lifecycle calls are forwarded regardless.
        mapView.onCreate(bundle)
        mRouteSearchStart = RouteSearch(this)
        // Points that came while location permission was still being asked are routed now.
        if (pointsCame) searchRoute()

    }

    private fun checkPermission(granted: Action<MutableList<String>>) {

        // Asks at runtime for fine and coarse location. The granted action runs only if the
        // request succeeds.
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            .onGranted(granted)
            .onDenied {
                Toast.makeText(this, "请给予相应权限", Toast.LENGTH_SHORT).show()
            }
            .start()
    }

    //点击monitor
    override fun onClick(v: View) {
        val map = mutableMapOf<String, String>()
        // The mode numbers sent to mFetchPointsBlock and to the route query are not the same as mSelectType.
        // Shortest distance is type "2" with mSelectType 1, and lowest cost is type "1" with
        // mSelectType 2.
        when (v.id) {
            // A tap only sets the mode and asks for points again; it never searches here. The
            // search starts when updateCteVehicleSuccess receives the new list. isClick stays true
            // from the first tap on.
            R.id.fastLayout -> {
                //时间最短
                isClick = true
                mSelectType = 0
                map["type"] = "0"
                mFetchPointsBlock.invoke(map)
            }
            R.id.disLayout -> {
                //距离最短
                isClick = true
                mSelectType = 1
                map["type"] = "2"
                mFetchPointsBlock.invoke(map)
            }
            R.id.moneyLayout -> {
                isClick = true
                mSelectType = 2
                map["type"] = "1"
                mFetchPointsBlock.invoke(map)
            }
        }
    }

    /**
     * 添加起点，终点marker
     */
    private fun initMarker(mStratPoint: LatLonPoint, mEndPoint: LatLonPoint) {
        // Every drawing branch calls aMap.clear first, which also removes these two markers, so
        // they are added again after each clear.
        aMap.addMarker(
            MarkerOptions()
                .position(convertToLatLng(mStratPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.oil_route_start_marker))
        )
        aMap.addMarker(
            MarkerOptions()
                .position(convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.oil_route_end_marker))
        )
    }

    /**
     * 中间marker
     */
    private fun initMiddleMarker(stationPoint: LatLonPoint, data: RspOilMap) {

        // The label view is inflated without a parent and turned into a bitmap icon, so the price
        // text is fixed when the marker is created.
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.oil_map_marker_layout, null, false)
        val title = inflate.findViewById<TextView>(R.id.tv_detail)
        title.text = "¥" + data.minPrice

        val options = MarkerOptions()
        options.position(convertToLatLng(stationPoint))
        options.draggable(false)
        options.setInfoWindowOffset(0, 0)
        options.icon(BitmapDescriptorFactory.fromView(inflate))
        options.isGps = true //真实坐标
        aMap.addMarker(options)
        // There is one click listener for the whole map, and each marker added replaces it. A
        // marker is matched back to its station by exact coordinate equality. An empty or non-numeric
        // latitude or longitude (a missing entry's "null") is read as 0.0, as creatMarker places it.
        aMap.setOnMarkerClickListener { marker ->
            val latLng = marker.position
            val lat = latLng.latitude
            val longt = latLng.longitude
            for (item in mMarkerData) {
                val latitude = if (TextUtils.isEmpty(item.latitude)) "0.00" else item.latitude
                val longitude = if (TextUtils.isEmpty(item.longitude)) "0.00" else item.longitude
                val latflag = lat == (latitude.toDoubleOrNull() ?: 0.0)
                val longflag = longt == (longitude.toDoubleOrNull() ?: 0.0)
                if (latflag && longflag) {
                    // finish comes before mBlock, and the loop does not stop after a match. Every
                    // station stored with the same coordinates is sent to mBlock in turn.
                    finish()
                    val backMap = mutableMapOf<String, String>()
                    backMap.put("showTitle", item.minPrice)
                    backMap.put("operationId", item.oilStationId)
                    backMap.put("operationName", item.oilStationName)
                    backMap.put("latitude", item.latitude)
                    backMap.put("longitude", item.longitude)
                    mBlock.invoke(backMap)
                }
            }
            // Returning false does not mark the click as consumed.
            return@setOnMarkerClickListener false
        }
    }


    //0 速度最快，2 距离最短，1 费用最少
    fun searchRouteResultone(mode: Int) {
        // mode is the drive strategy number given to DriveRouteQuery; searchRoute turns
        // mSelectType into it.
        if (mStartPoint == null) {
            showDialogToast("定位中，稍后再试...")
            return
        }
        if (mEndPoint == null) {
            showDialogToast("终点未设置")
        }
        // No route search before location permission is granted (initMapView): show no loading then.
        if (mRouteSearchStart == null) return
        // Loading shows for the first search and for every search after a tap. The chained
        // shortest and cost searches of the first run show none, because the fastest result has
        // already cleared zoomToSpan.
        if (zoomToSpan) {
            showLoading(true)
        }
        if (isClick) {
            showLoading(true)
        }
        val fromAndTo = RouteSearch.FromAndTo(mStartPoint, mEndPoint)
        // 驾车路径规划
        val query = RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "")
        // The request goes out before the listener below is set, and each call installs a fresh
        // listener. That listener reads mSelectType and isClick when the result arrives, not when
        // the request is made, which lets the chain below step from one mode to the next.
        mRouteSearchStart?.calculateDriveRouteAsyn(query)

        mRouteSearchStart?.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(busRouteResult: BusRouteResult, i: Int) {

            }

            override fun onDriveRouteSearched(
                result: DriveRouteResult?,
                errorCode: Int
            ) {
                if (hideLoading) {
                    hideLoading()
                }
                // Only errorCode 1000 goes on to read paths. Any other code just hides the
                // loading, with no message.
                if (errorCode == 1000) {
                    if (result?.paths != null) {
                        if (result.paths.size > 0) {

                            // Only the first returned path is shown or summarised; any other paths
                            // are ignored.
                            var drivePath = result.paths[0]
                            if (drivePath == null) {
                                showDialogToast("对不起，没有搜索到相关数据！")
                                hideLoading()
                                return
                            }
                            // With no integer digits required, values under one kilometre lose the
                            // leading zero; for example, 500 m gives 0.5 and prints as ".5".
                            val format = DecimalFormat(".##")

                            // The overlay is built for every successful result, which also moves
                            // the camera when allowed. Only the branches that call addToMap put it
                            // on the map.
                            val drivingRouteOverlay = setDrivingRouteOverlay(result, drivePath)

                            //速度最快 地图实现
                            if (mSelectType == 0) {
                                // The fastest result always redraws the map: clear, station
                                // markers from mMarkerData, start and end markers, then the blue
                                // route.
                                aMap.clear()
                                //油站marker
                                creatMarker(mMarkerData)
                                //起始点
                                initMarker(result.startPos, result.targetPos)
                                drivingRouteOverlay.addToMap(
                                    "#3e8cf7",
                                    R.drawable.amap_speed_fast,
                                    2
                                )
                                fastTv.text = "速度最快"

                                // distance is in metres and is divided by 1000 for kilometres; for
                                // example, 12340 m gives 12.34 and shows as "12.34公里".
                                fastDisTv.text = format.format(drivePath.distance.div(1000)) + "公里"
                                //耗时
                                fastTimeTv.text = formatDuring(drivePath.duration)
                                //有数据就不在网络获取
                                if (isClick == false) {
                                    // First run only: mSelectType moves to 1 before the request,
                                    // so the listener files the next result as the
                                    // shortest-distance one.
                                    mSelectType = 1
                                    //添加距离最短路线
                                    searchRouteResultone(2)
                                }
                            } else if (mSelectType == 1) { //距离最短
                                // From here on, every result hides the loading as soon as it
                                // arrives.
                                hideLoading = true
                                disTv.text = "距离最短"

                                disDisTv.text = format.format(drivePath.distance.div(1000)) + "公里"
                                //耗时
                                disTimeTv.text = formatDuring(drivePath.duration)
                                //有数据就不在网络获取
                                if (isClick == false) {
                                    // Chains to the cost search. In the first run this branch
                                    // draws nothing, so the fastest route stays on the map.
                                    mSelectType = 2
                                    //添加费用最少路线
                                    searchRouteResultone(1)
                                } else {
                                    // After a tap, the map is redrawn with the green shortest
                                    // route in place of whatever was shown.
                                    aMap.clear()
                                    //油站marker
                                    creatMarker(mMarkerData)
                                    drivingRouteOverlay.addToMap(
                                        "#53b73f",
                                        R.drawable.amap_distance_shortest,
                                        2
                                    )
                                    //起始点
                                    initMarker(result.startPos, result.targetPos)
                                }
                            } else if (mSelectType == 2) {

                                // The cost route is drawn only after a tap. In the first chain
                                // only its text is filled, so the map keeps the fastest route
                                // while mSelectType ends at 2.
                                if (isClick) {
                                    aMap.clear()
                                    //油站marker
                                    creatMarker(mMarkerData)
                                    drivingRouteOverlay.addToMap(
                                        "#15c0c2",
                                        R.drawable.amap_cost_minimum,
                                        2
                                    )
                                    //起始点
                                    initMarker(result.startPos, result.targetPos)
                                }
                                moneyTv.text = "费用最少"

                                moneyDisTv.text = format.format(drivePath.distance.div(1000)) + "公里"
                                //耗时
                                moneyTimeTv.text = formatDuring(drivePath.duration)
                            }
                            // Tab colours change only after a tap. The first chain leaves the
                            // fastest tab highlighted, as initView set it.
                            if (isClick) {
                                setBottomTextColor()
                            }

                        } else {
                            showDialogToast("对不起，没有搜索到相关数据！");
                            hideLoading()
                        }
                    } else {
                        showDialogToast("对不起，没有搜索到相关数据！");
                        hideLoading()
                    }
                } else {
                    hideLoading()
                }
            }

            override fun onRideRouteSearched(rideRouteResult: RideRouteResult, i: Int) {

            }

            override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult, i: Int) {

            }

        })
    }

    /**
     * Turns mSelectType into the strategy number: 0 to 0, 1 to 2, 2 to 1. Any other value starts
     * no search. It is called from initMapView and from each points event.
     */
    private fun searchRoute() {
        when (mSelectType) {
            0 ->
                //speed fast
                searchRouteResultone(0)
            1 ->
                //distance shortest
                searchRouteResultone(2)

            2 ->
                //cost minimum
                searchRouteResultone(1)
        }
    }

    /**
     * The selected tab's title, distance and time use color_5086fc. The other tabs get
     * color_333333 for title and time and color_666666 for distance. A mSelectType outside 0 to 2
     * changes no colour.
     */
    private fun setBottomTextColor() {
        when (mSelectType) {
            0 -> {
                moneyTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_333333))
                moneyDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_666666
                    )
                )
                moneyTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_333333
                    )
                )
                fastTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_5086fc))
                fastDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_5086fc
                    )
                )
                fastTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_5086fc
                    )
                )
                disTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_333333))
                disDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_666666
                    )
                )
                disTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_333333
                    )
                )
            }
            1 -> {
                moneyTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_333333))
                moneyDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_666666
                    )
                )
                moneyTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_333333
                    )
                )
                fastTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_333333))
                fastDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_666666
                    )
                )
                fastTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_333333
                    )
                )
                disTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_5086fc))
                disDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_5086fc
                    )
                )
                disTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_5086fc
                    )
                )
            }
            2 -> {
                moneyTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_5086fc))
                moneyDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_5086fc
                    )
                )
                moneyTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_5086fc
                    )
                )
                fastTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_333333))
                fastDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_666666
                    )
                )
                fastTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_333333
                    )
                )
                disTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_333333))
                disDisTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_666666
                    )
                )
                disTimeTv.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_333333
                    )
                )
            }
        }
    }

    /**
     * Any Throwable from building the bounds or moving the camera is printed and ignored, so a
     * failed zoom leaves the camera where it was.
     */
    private fun zoomToSpan() {
        if (mStartPoint == null || mEndPoint == null) {
            return
        }
        try {
            val bounds = getLatLngBounds()
            // The box is padded by 300 pixels on each side inside the map view.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    //获取当前data所占的区域
    private fun getLatLngBounds(): LatLngBounds {
        // Only the start and end points are included. Station markers and route bends outside that
        // box can fall off screen.
        val builder = LatLngBounds.builder()
        builder.include(LatLng(mStartPoint.latitude, mStartPoint.longitude))
        builder.include(LatLng(mEndPoint.latitude, mEndPoint.longitude))
        return builder.build()
    }

    /**
     * 设置规划路线路径加载到地图上
     */
    private fun setDrivingRouteOverlay(result: DriveRouteResult, path: DrivePath): DrivingRouteOverlay {
        // removeFromMap runs on the new overlay, and the caller's addToMap is what places the
        // route. The camera fits the start and end once for the first result and again for every
        // result after a tap.
        val routeOverlay = DrivingRouteOverlay(this, aMap, path, null)
        //不显示小点标签
        routeOverlay.setNodeIconVisibility(false)
        //清除自动加上去的变量
        routeOverlay.removeFromMap()
        if (zoomToSpan) {
            zoomToSpan = false
            //将图片放大
            zoomToSpan();
        }
        if (isClick) {
            //将图片放大
            zoomToSpan();
        }
        return routeOverlay
    }

    //油站marker生成
    private fun creatMarker(data: MutableList<RspOilMap>?) {
        // Does nothing when there are no stations. Each station becomes one price marker; an empty or
        // non-numeric coordinate is placed at 0.0.
        if (data == null || data.isNullOrEmpty()) return

        // Each item is added as its own marker, and adding one replaces the map's single marker
        // click listener.
        for (item in data) {

            val latitude = item.latitude
            val longitude = item.longitude
            val lat = if (TextUtils.isEmpty(latitude)) 0.0 else latitude.toDoubleOrNull() ?: 0.0
            val longt = if (TextUtils.isEmpty(longitude)) 0.0 else longitude.toDoubleOrNull() ?: 0.0

            val latLonPoint = LatLonPoint(lat, longt)
            //每一个marker
            initMiddleMarker(latLonPoint, item)
        }
    }

    /**
     * False until the first tab tap and never set back here. While false, results chain through
     * all three modes; once true, each result draws only its own mode and recolours the tabs.
     */
    private var isClick = false
    // Station points have come at least once.
    private var pointsCame = false
    //类型0:速度最快 1：距离最短 2：费用最少
    private var mSelectType = 0
    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    private fun convertToLatLng(latLonPoint: LatLonPoint): LatLng {
        return LatLng(latLonPoint.latitude, latLonPoint.longitude)
    }

    /**
     * Seconds are truncated away; for example, 5400 gives "1小时30分钟", 600 gives "0小时10分钟", and
     * 90061 gives days 1, hours 3661/3600 = 1, minutes 61/60 = 1, so "1天1小时1分钟".
     */
    fun formatDuring(seconds: Long): String {
        val days = seconds / (60 * 60 * 24).toLong()
        val hours = seconds % (60 * 60 * 24) / (60 * 60)
        val minutes = seconds % (60 * 60) / 60
        return if (days < 1) {
            hours.toString() + "小时" + minutes + "分钟"
        } else {
            "" + days + "天" + hours + "小时" + minutes + "分钟"
        }
    }

    /**
     * The MapView needs the activity's lifecycle calls forwarded to it; this one and the three
     * below do that.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Forwarding onDestroy lets the MapView release its resources along with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy();
    }

    /**
     *  获取到推荐油站收到的广播
     */
    @RxBusEvent(from = "获取到标记点")
    fun updateCteVehicleSuccess(event: PointListEvent) {
        // Each entry is a string map. The keys read here are the same ones the marker click sends
        // back through mBlock.
        val pointList = event.pointList

        // The list is replaced rather than merged, so markers drawn later show only the latest
        // stations.
        mMarkerData.clear()
        for (item in pointList) {
            val rspOilMap = RspOilMap()
            // A missing key becomes the string "null" through toString; creatMarker and the click
            // matcher then read that coordinate as 0.0.
            rspOilMap.minPrice = item["showTitle"].toString()
            rspOilMap.oilStationId = item["operationId"].toString()
            rspOilMap.oilStationName = item["operationName"].toString()
            rspOilMap.latitude = item["latitude"].toString()
            rspOilMap.longitude = item["longitude"].toString()
            mMarkerData.add(rspOilMap)
        }

        pointsCame = true
        // If permission is not yet granted, mRouteSearchStart is still null and this search does
        // nothing. pointsCame lets initMapView run it later.
        searchRoute()
    }

}
