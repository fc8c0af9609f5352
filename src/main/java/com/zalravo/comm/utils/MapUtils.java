/*
 * Launches driving navigation in the AMap or Baidu Maps app and converts AMap coordinates to
 * Baidu's. Each launcher first checks through the package manager that the app is installed, then
 * builds that app's URI scheme from start and destination coordinates and names. Start values are
 * optional, and default names are filled in for blank start or destination names.
 */
package com.zalravo.comm.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class MapUtils {
	/** 高德地图包名 */
	public static final String PN_GAODE_MAP = "com.autonavi.minimap";
	/** 百度包名 */
	public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";

	// 打开高德的起始和终点导航
	public static void openGaoDeNavi(Context context, String sLat,String sLon,String sName, String dLat,String dLon,String dName) {
		// Without the app installed a toast is shown instead.
		if (isInstallByread(context, PN_GAODE_MAP)) {
			StringBuilder stringBuilder=new StringBuilder();
			stringBuilder.append("amapuri://route/plan")
					.append("?sourceApplication=").append("maxuslife");
			// The start block is added only when sLat is non-empty and not "0"; otherwise the URI
			// carries the destination alone.
			if(!TextUtils.isEmpty(sLat) && !TextUtils.equals("0",sLat)){
				stringBuilder.append("&sname=").append(TextUtils.isEmpty(sName)?"起始地":sName)
						.append("&slat=").append(sLat)
						.append("&slon=").append(sLon);
			}
			stringBuilder.append("&dlat=").append(dLat)
					.append("&dlon=").append(dLon)
					.append("&dname=").append(TextUtils.isEmpty(dName)?"目的地":dName)
					.append("&dev=0").append("&t=0");

			Intent intent =new Intent(Intent.ACTION_VIEW);
			intent.setPackage(PN_GAODE_MAP);
			// setPackage restricts the intent to the AMap app, so no chooser appears.
			intent.setData(Uri.parse(stringBuilder.toString()));
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 判断是否安装目标应用
	 * 
	 * @param packageName
	 *            目标应用安装后的包名
	 * @return 是否已安装目标应用
	 */
	private static boolean isInstallByread(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openBaiDuNavi(Context context, String sLat,String sLon,String sName, String dLat,String dLon,String dName){
		if (isInstallByread(context, PN_BAIDU_MAP)) {
			StringBuilder stringBuilder=new StringBuilder();
			stringBuilder.append("baidumap://map/direction?mode=driving")
					.append("&");
			if(!TextUtils.isEmpty(sLat) && !TextUtils.equals("0",sLat)){
				stringBuilder.append("origin=latlng:").append(sLat)
						.append(",").append(sLon)
						.append("|").append("name:").append(TextUtils.isEmpty(sName)?"起始地":sName);
			}
			// With no start block the URI reads ...mode=driving&&destination=latlng:..., because
			// the separator was appended before the start check.
			stringBuilder.append("&destination=latlng:").append(dLat)
					.append(",").append(dLon)
					.append("|").append("name:").append(TextUtils.isEmpty(dName)?"目的地":dName);

			Intent intent =new Intent(Intent.ACTION_VIEW);
			intent.setPackage(PN_BAIDU_MAP);
			intent.setData(Uri.parse(stringBuilder.toString()));
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "没有安装百度地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 高德转百度，经度，维度
	 * @param lon 经度
	 * @param lat 纬度
	 * @return 百度坐标 {经度, 纬度}
	 */
	public static double[] gaoDeToBaidu(double lon, double lat) {
		// Works in polar form: it nudges the radius by a sine term and the angle by a cosine term,
		// then converts back and adds fixed offsets. For example, (0, 0) gives z = 0 and theta =
		// 0.000003, so the result is {0.0065, 0.006}. The array is ordered longitude, then
		// latitude.
		double x = lon, y = lat;
		double z = sqrt(x * x + y * y) + 0.00002 * sin(y * (Math.PI * 3000.0 / 180.0));
		double theta = atan2(y, x) + 0.000003 * cos(x * (Math.PI * 3000.0 / 180.0));
		double tempLon = z * cos(theta) + 0.0065;
		double tempLat = z * sin(theta) + 0.006;
		return new double[]{tempLon, tempLat};
	}

}
