/*
 * Base for route overlays on an AMap. It keeps each node marker and polyline it adds in lists so
 * that removeFromMap can remove them together. It also supplies a default drive colour, width and
 * icon that subclasses may override. Subclasses must set mAMap before calling the add helpers,
 * since the constructor takes only a context.
 */
package com.zalravo.location.libmap.routeplanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.zalravo.location.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层基类。
 *
 */
public class RouteOverlayV1 {
	protected AMap mAMap;

	private Context mContext;
	/**
	 * Node markers added through addStationMarker; setNodeIconVisibility and removeFromMap act on
	 * them.
	 */
	protected List<Marker> stationMarkers = new ArrayList<Marker>();

	private Bitmap startBit;
	private Bitmap endBit;
	private Bitmap busBit;
	private Bitmap walkBit;
	private Bitmap driveBit;

	protected Marker startMarker;
	protected Marker endMarker;
	/**
	 * Polylines added by either line helper, removed together in removeFromMap.
	 */
	protected List<Polyline> allPolyLines = new ArrayList<Polyline>();
	/**
	 * Read by subclasses when building node markers, so markers added later follow the last
	 * setNodeIconVisibility call.
	 */
	protected boolean nodeIconVisible = true; //节点图标是否显示

	public RouteOverlayV1(Context context) {
		mContext = context;
	}

	/**
	 * 去掉amap上所有线段。
	 */
	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
		}
		if (endMarker != null) {
			endMarker.remove();
		}
		for (Marker marker : stationMarkers) {
			marker.remove();
		}
		for (Polyline line : allPolyLines) {
			line.remove();
		}
		destroyBit();
	}

	/**
	 * 释放资源。
	 *
	 */
	private void destroyBit() {
		if (startBit != null) {
			startBit.recycle();
			startBit = null;
		}
		if (endBit != null) {
			endBit.recycle();
			endBit = null;
		}
		if (busBit != null) {
			busBit.recycle();
			busBit = null;
		}
		if (walkBit != null) {
			walkBit.recycle();
			walkBit = null;
		}
		if (driveBit != null) {
			driveBit.recycle();
			driveBit = null;
		}
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
	}

	/**
	 * 设置节点图标是否显示在地图上
	 */
	public void setNodeIconVisibility(boolean visible) {
		try {
			// The flag is stored before existing markers are updated, so markers created
			// afterwards also match it.
			nodeIconVisible = visible;
			if (stationMarkers != null
					&& stationMarkers.size() > 0) {
				for (int i = 0; i < stationMarkers.size(); i++) {
					stationMarkers.get(i).setVisible(visible);
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加节点Marker
	 */
	protected void addStationMarker(MarkerOptions markerOptions) {
		if (markerOptions == null) {
			return;
		}
		// A null marker from the map is not recorded, so only markers that exist on the map are
		// removed later.
		Marker marker = mAMap.addMarker(markerOptions);
		if (marker != null) {
			stationMarkers.add(marker);
		}
	}

	/**
	 * 添加自定义路线线段
	 */
	protected void addCustomePolyLine(PolylineOptions polylineOptions, int textureResId ) {
		if (polylineOptions == null) {
			return;
		}
		List<BitmapDescriptor> textArray = new ArrayList<>();
		textArray.add(BitmapDescriptorFactory.fromResource(textureResId));
		// The line uses the single texture from textureResId and a fixed width of 50, which
		// replaces any width set before.
		polylineOptions.setCustomTextureList(textArray);
		polylineOptions.width(50);
		Polyline polyline = mAMap.addPolyline(polylineOptions);
		if(polyline != null) {
			allPolyLines.add(polyline);
		}
	}

	/**
	 * 添加路线线段
	 */
	protected void addPolyLine(PolylineOptions polylineOptions, String colorHex) {
		if (polylineOptions == null) {
			return;
		}
		// An empty or null colorHex falls back to the default colour. Other values go to
		// Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
		// The width is fixed at 16 either way.
		if(TextUtils.isEmpty(colorHex)) {
			polylineOptions.width(16).color(Color.parseColor("#537edc"));
		} else {
			polylineOptions.width(16).color(Color.parseColor(colorHex));
		}
		Polyline polyline = mAMap.addPolyline(polylineOptions);
		if (polyline != null) {
			allPolyLines.add(polyline);
		}
	}

	/**
	 * Colour given to new polyline options; addPolyLine replaces it with its own colour.
	 * Subclasses may override it, as they may getRouteWidth.
	 */
	protected int getDriveColor() {
		return Color.parseColor("#59B748");
	}

	protected float getRouteWidth() {
		return 18;
	}
}
