/*
 * Wraps AMap location and system settings screens. getSingleLocationClient builds a client with
 * the one-shot, high-accuracy, address-including option from getEinmalConfig, attaches the
 * listener, starts locating and returns the client to the caller. The other helpers report whether
 * the GPS provider is enabled and open the location-source or app-details settings screens,
 * logging rather than throwing on failure.
 */
package com.zalravo.comm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvidor.lib.utils.UtilLog;

/**
 *  定位工具
 */
public class LocationUtil {

    /**
     * 单次定位
     *
     * @param context Context
     * @param listener AMapLocationListener
     */
    public static AMapLocationClient getSingleLocationClient(Context context, AMapLocationListener listener){
        // A null context gives null, so callers must check the result before stopping or
        // destroying the client.
        try {
            if (context == null) {
                return null;
            }
            // The application context keeps the client from holding on to an activity.
            AMapLocationClient aMapLocationClient = new AMapLocationClient(context.getApplicationContext());
            aMapLocationClient.setLocationOption(getEinmalConfig());
            aMapLocationClient.setLocationListener(listener);
            aMapLocationClient.startLocation();
            return aMapLocationClient;
        } catch (Throwable throwable) {
            // Any throwable, including a checked one from the client, is rethrown unchanged
            // without being declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 单次定位配置
     */
    public static AMapLocationClientOption getEinmalConfig(){
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // Requests a single fix rather than continuous updates.
        option.setOnceLocation(true);
        return option;
    }

    /**
     * 判断GPS是否打开
     * @return true 表示开启
     */
    public final static boolean isOpenGPS(final Context context) {
        // Stays false when the service lookup or provider check throws, for example with a null
        // context.
        boolean result = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
            result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
            //ignored
        }

        return result;
    }


    /**
     * 打开GPS设置页面
     */
    public final static void openGPS( Activity activity) {
        try {
            Intent gpsIntent = new Intent();
            gpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The result comes back to the activity's onActivityResult under request code 10000.
            activity.startActivityForResult(gpsIntent, 10000);
        } catch (Exception e) {
            UtilLog.d(LocationUtil.class, "openSetGPS" + e);
        }
    }


    /**
     * 打开设置
     */
    public final static void startAppSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI points the details screen at this app.
            intent.setData(Uri.parse("package:" + activity.getApplication().getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            UtilLog.d(LocationUtil.class, "startAppSettings" + e);
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape. The declared RuntimeException return
        // lets callers write throw sneakyThrow(t), though this line always throws first.
        throw (T) thrown;
    }
}
