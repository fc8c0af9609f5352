/*
 * Draws one driving path from a route search on an AMap. addToMap walks the path's steps, places a
 * node marker at each step's first point, and gathers every point into one polyline. It then adds
 * markers for the through points and adds the line, either coloured or textured, through the base
 * class helpers. The markers and lines it creates are recorded so that removeFromMap can take them
 * all off again. The static helpers measure the distance between two coordinates and find the
 * point a given distance along a straight segment.
 */
package com.zalravo.location.libmap.routeplanner;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.zalravo.location.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层类。
 *
 */
public class DrivingRouteOverlay extends RouteOverlayV1 {
	private DrivePath drivePath;
	/**
	 * Copy of every drawn point, rebuilt on each addToMap call.
	 */
	private List<LatLng> mLatLngsOfPath;// 路线坐标点
	private List<LatLonPoint> throughPointList;
	private List<TMC> tmcs;//段内路况
	private PolylineOptions mPolylineOptions;
	/**
	 * Through-point markers added by this overlay; removeFromMap removes them and clears the list.
	 */
	private List<Marker> throughPointMarkerList = new ArrayList<Marker>();
	private boolean throughPointMarkerVisible = true;  //途经点标记物是否显示

	/**
	 * Width that getRouteWidth returns for the initial polyline options; a value of 0 makes
	 * addToMap draw nothing.
	 */
	private float mWidth = 25;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path,
							   List<LatLonPoint> throughPointList) {
		super(context);
		this.mAMap = amap;
		drivePath = path;
		this.throughPointList = throughPointList;
	}

	@Override
	public float getRouteWidth() {
		return mWidth;
	}

	public void setRouteWidth(float width){
		mWidth = width;
	}

	/**
	 * 添加驾车路线添加到地图上显示。
	 */
	public void addToMap(String colorHex, int textureResId, int lineType) {
		// Runs before the checks so each call starts from empty options with the drive colour and
		// width. Without it, a second call would append its points to the previous line.
		initPolylineOptions();
		try {
			if (mAMap == null) {
				return;
			}
			if (mWidth == 0) return;
			if (drivePath == null) {
				return;
			}
			LatLonPoint latLonPoint;
			mLatLngsOfPath = new ArrayList<>();
			tmcs = new ArrayList<TMC>();
			List<DriveStep> driveSteps = drivePath.getSteps();
			for (DriveStep step : driveSteps) {
				List<LatLonPoint> latlonPoints = step.getPolyline();
				List<TMC> tmCs = step.getTMCs();
				tmcs.addAll(tmCs);

				// Each step's first polyline point anchors its node marker. A step with an empty
				// polyline throws here, and the catch below then ends the drawing.
				LatLng latlng = convertToLatLng(latlonPoints.get(0));
				// amap 绘制站点marker
				addDrivingStationMarkers(step, latlng);

				for (int j = 0; j < latlonPoints.size(); j++) {
					latLonPoint = latlonPoints.get(j);
					mPolylineOptions.add(convertToLatLng(latLonPoint));
					mLatLngsOfPath.add(convertToLatLng(latLonPoint));

				}
			}
			// Start and end markers held by the base class are removed, so this overlay shows only
			// node and through-point markers.
			if (startMarker != null) {
				startMarker.remove();
				startMarker = null;
			}
			if (endMarker != null) {
				endMarker.remove();
				endMarker = null;
			}
			addThroughPointMarker();
			// lineType 1 draws with colorHex and 2 with the texture resource; any other value
			// draws no line. Both helpers set their own width, which replaces the one from
			// initPolylineOptions.
			if (lineType == 1){
				addPolyLine(mPolylineOptions, colorHex);
			} else if (lineType == 2){
				addCustomePolyLine(mPolylineOptions, textureResId);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void initPolylineOptions() {
		mPolylineOptions = null;
		mPolylineOptions = new PolylineOptions();
		// Uses the overridable colour and this class's width.
		mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
	}

	public LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 路段节点图标,绘制出行方式
	 */
	private void addDrivingStationMarkers(DriveStep driveStep, LatLng latLng) {
		// The title combines the step's action and road, and the snippet holds its instruction.
		// Visibility follows nodeIconVisible as it stands at drawing time.
		addStationMarker(new MarkerOptions()
				.position(latLng)
				.title("\u65b9\u5411:" + driveStep.getAction() + "\n\u9053\u8def:" + driveStep.getRoad())
				.snippet(driveStep.getInstruction()).visible(nodeIconVisible)
				.anchor(0.5f, 0.5f)
				.icon(getDriveBitmapDescriptor()));
	}

	/**
	 * 途经点绘制标志, 这里没有包含起点和终点标志
	 */
	private void addThroughPointMarker() {
		// Null entries are skipped; every other point gets its own marker, shown or hidden by
		// throughPointMarkerVisible.
		if (throughPointList != null && throughPointList.size() > 0) {
			for (int i = 0; i < throughPointList.size(); i++) {
				LatLonPoint latlonPoint = throughPointList.get(i);
				if (latlonPoint != null) {
					MarkerOptions markerOption = new MarkerOptions()
							.position(new LatLng(latlonPoint.getLatitude(),
									latlonPoint.getLongitude()))
							.visible(throughPointMarkerVisible)
							.icon(getThroughPointBitDes())
							.title("\u9014\u7ecf\u70b9");
					Marker throughPointMk = mAMap.addMarker(markerOption);

					throughPointMarkerList.add(throughPointMk);
				}
			}
		}
	}

	private BitmapDescriptor getThroughPointBitDes() {
		return BitmapDescriptorFactory.fromResource(R.drawable.amap_through);
	}

	/**
	 * 计算两个经纬度之间的距离
	 * @return 返回单位为 米
	 */
	public static int calculateDistance(LatLng p1,LatLng p2){
		// Passes longitude before latitude, the order that the four-number overload expects.
		return calculateDistance(p1.longitude, p1.latitude, p2.longitude, p2.latitude);
	}

	/**
	 * 计算两个经纬度之间的距离
	 */
	public static int calculateDistance(double lon1,double lat1,double lon2,double lat2){
		// Each coordinate is scaled by the same constant before the trigonometry. Both points
		// become unit vectors. Half the straight distance between the vectors is the sine of half
		// the angle between them, so asin of it times the final constant gives the distance, and
		// the cast truncates it to whole meters.
		double radLon1 = lon1*0.01745329251994329;
		double radLat1 = lat1*0.01745329251994329;
		double radLon2 = lon2*0.01745329251994329;
		double radLat2 = lat2*0.01745329251994329;

		double[] xyz1={Math.cos(radLon1)*Math.cos(radLat1),Math.cos(radLat1)*Math.sin(radLon1),Math.sin(radLat1)};
		double[] xyz2={Math.cos(radLon2)*Math.cos(radLat2),Math.cos(radLat2)*Math.sin(radLon2),Math.sin(radLat2)};

		double distance = Math.asin(Math.sqrt((xyz1[0]-xyz2[0])*(xyz1[0]-xyz2[0])+
				(xyz1[1]-xyz2[1])*(xyz1[1]-xyz2[1])+(xyz1[2]-xyz2[2])*(xyz1[2]-xyz2[2]))/2)*12742001.5798544;

		return (int)distance;
	}

	/**
	 *  根据所给距离,计算轨迹上此距离的点的坐标
	 * @param p1 开始点
	 * @param p2 结束点
	 * @param dis 距离p1的米数
	 */
	public static LatLng getPointForDis(LatLng p1,LatLng p2,double dis){
		// Interpolates linearly in degrees by the share dis/totalDis of the straight distance.
		// Example: if p1 and p2 are 1000 m apart and dis is 250, the result lies a quarter of the
		// way from p1 toward p2 in both latitude and longitude.
		double lonDiff = p2.longitude-p1.longitude;
		double latDiff = p2.latitude-p1.latitude;
		int totalDis = calculateDistance(p1, p2);
		double disPer = dis/totalDis;
		double lonA = p1.longitude+lonDiff*disPer;
		double latA = p1.latitude+latDiff*disPer;
		return new LatLng(latA,lonA);
	}

	/**
	 * 移除路线及途经点标记
	 */
	public void removeFromMap() {
		try {
			// The base removes the start, end and node markers, the lines and the bitmaps. The
			// through-point markers are tracked only here, so they are removed next.
			super.removeFromMap();
			if (throughPointMarkerList != null && throughPointMarkerList.size() > 0) {
				for (int i = 0; i < throughPointMarkerList.size(); i++) {
					throughPointMarkerList.get(i).remove();
				}
				throughPointMarkerList.clear();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


}
