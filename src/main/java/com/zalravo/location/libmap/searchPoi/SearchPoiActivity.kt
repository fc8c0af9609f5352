/*
 * Runs a one-shot keyword place search with the AMap services SDK and returns the result through a
 * static callback. start launches the activity with the API key and address keyword as extras.
 * onCreate initialises the map SDK and privacy flags, then calls searchPoi. searchPoi builds the
 * query and searches asynchronously. The listener converts each result into a string map, hands
 * the whole list to mBlock and closes the activity. With no results, the loading indicator is
 * hidden and the activity stays open.
 */
package com.zalravo.location.libmap.searchPoi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.calvidor.lib.mvvm.service.NetWorkState
import com.zalravo.location.R

class SearchPoiActivity: Activity() {

    private var nearBy = false

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        val key = intent.getStringExtra("key")
        val address = intent.getStringExtra("address") ?: ""

        // The key and privacy flags are set here, before searchPoi creates the PoiSearch, so the
        // search runs with them in place.
        MapsInitializer.initialize(this)
        MapsInitializer.setApiKey(key)
        AMapLocationClient.updatePrivacyShow(this,true,true)
        AMapLocationClient.updatePrivacyAgree(this,true)

        searchPoi(address)
    }

    private fun searchPoi(keyword:String){
        NetWorkState.showLoading(true)
        // The empty type and city arguments leave the search keyed only by the address text.
        val query =  PoiSearch.Query(keyword, "", "")
        // Only the first page of at most 100 results is requested, and no further page is fetched.
        query.pageSize = 100
        query.pageNum = 0
        query.cityLimit = true
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object :PoiSearch.OnPoiSearchListener{
            override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
                try {
                    NetWorkState.hideLoading()
                    // A null or empty result returns before mBlock and finish, so the caller gets
                    // no callback.
                    if (poiResult?.pois == null || poiResult.pois.size == 0) return
                    // The resulting shape is {"address": [{"addressTitle": ..., "latitude":
                    // "30.1", ...}, ...]}, with one inner map per result.
                    val map = mutableMapOf<String, List<Map<String, String>>>()
                    val data = mutableListOf<Map<String, String>>()
                    poiResult.pois.forEach {
                        val datum = HashMap<String, String>()
                        datum["addressTitle"] = it.title
                        datum["addressDetail"] = it.snippet
                        // Coordinates become decimal strings, so a latitude of 30.25 is stored as
                        // "30.25".
                        datum["latitude"] = "${it.latLonPoint.latitude}"
                        datum["longitude"] = "${it.latLonPoint.longitude}"
                        datum["province"] = it.provinceName
                        datum["city"] = it.cityName
                        datum["area"] = it.adName
                        datum["provinceCode"] = it.provinceCode
                        datum["cityCode"] = it.cityCode
                        datum["areaCode"] = it.adCode
                        data.add(datum)
                    }
                    map["address"] = data
                    // The callback runs before finish. If anything in the conversion throws, the
                    // catch below skips both, and the activity remains open.
                    mBlock(map)
                    finish()
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }

            override fun onPoiItemSearched(poiItem: PoiItem, resultCode: Int) {

            }

        })
        // When nearBy is true, the search is confined to a 2000 m circle around the given point.
        if (nearBy) {
            //附近搜索，中心点100.0 , 100.0半径2000米的范围.
            val bound = PoiSearch.SearchBound(LatLonPoint(100.0, 100.0), 2000, true)
            poiSearch.bound = bound
        }
        poiSearch.searchPOIAsyn()
    }

    //原始数据回传
    companion object {
        /**
         * The callback is shared by every instance and defaults to a no-op, so a caller must
         * assign it before start to receive results.
         */
        var mBlock: (data: Map<String, List<Map<String, String>>>) -> Unit = {}

        @JvmStatic
        fun start(context: Context,key:String?,address:String?) {
            val intent = Intent(context, SearchPoiActivity::class.java)
            intent.putExtra("key",key)
            intent.putExtra("address",address)
            // NEW_TASK allows start to be called with a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
