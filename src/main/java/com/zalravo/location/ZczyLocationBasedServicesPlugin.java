/*
 * Bridges the Flutter channel "zczy_location_based_services" to native map screens. Once the
 * plugin is attached, onMethodCall reads the call's argument map and starts the matching activity
 * with the application context. It then registers a callback on that activity's companion, and
 * most of these callbacks answer the pending Flutter result with the value handed to them. Route
 * planning instead sends its callbacks back to Flutter as new channel calls. A later
 * sendDataToRoutePlanning call posts a point list as an event on RxBusEventManager.
 */
package com.zalravo.location;

import android.os.Build;

import com.calvidor.lib.event.RxBusEventManager;
import com.zalravo.location.libmap.LocationActicity;
import com.zalravo.location.libmap.MapActicity;
import com.zalravo.location.libmap.routeplanner.RoutePlannerActivity;
import com.zalravo.location.libmap.searchPoi.SearchPoiActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZczyLocationBasedServicesPlugin implements FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  /**
   * Kept from attachment so that later calls can reach the application context.
   */
  private FlutterPluginBinding flutterPluginBinding;


  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    this.flutterPluginBinding = flutterPluginBinding;
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zczy_location_based_services");
    channel.setMethodCallHandler(this);
  }


  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // getPlatformVersion answers at once with the Android release string.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if(call.method.equals("jumpSelectedPOILocation")){
      // Arguments must be a map, or the cast throws ClassCastException. A missing key gives a null
      // string, which is passed on to the activity.
      HashMap<String,Object> data = (HashMap<String, Object>) call.arguments;
      String android_apiKey = (String)data.get("android_apiKey");
      MapActicity.start(flutterPluginBinding.getApplicationContext(),android_apiKey);
      // The block is set right after the activity is started and completes this call's result with
      // whatever value it receives.
      MapActicity.Companion.setMBlock((value) -> {
        result.success(value);
        return null;
      });
    } else if (call.method.equals("singleLocation")) {
      HashMap<String,Object> data = (HashMap<String, Object>) call.arguments;
      String android_apiKey = (String)data.get("android_apiKey");
      LocationActicity.start(flutterPluginBinding.getApplicationContext(),android_apiKey);
      LocationActicity.Companion.setMBlock((value)->{
        result.success(value);
        return null;
      });
    } else if (call.method.equals("poiAddress")){
      HashMap<String,Object> data = (HashMap<String, Object>) call.arguments;
      String android_apiKey = (String)data.get("android_apiKey");
      String inputAddress = (String)data.get("inputAddress");
      // inputAddress is forwarded with the API key so the search screen can start from it.
      SearchPoiActivity.start(flutterPluginBinding.getApplicationContext(),android_apiKey,inputAddress);
      SearchPoiActivity.Companion.setMBlock((value) -> {
        result.success(value);
        return null;
      });
    }else if (call.method.equals("jumpRoutePlanning")){
      HashMap<String,Object> data = (HashMap<String, Object>) call.arguments;
      String android_apiKey = (String)data.get("android_apiKey");
      String startLatitude = (String) data.get("startLatitude");
      String startLongitude = (String) data.get("startLongitude");
      String endLatitude = (String) data.get("endLatitude");
      String endLongitude = (String) data.get("endLongitude");
      RoutePlannerActivity.start(flutterPluginBinding.getApplicationContext(),android_apiKey,startLatitude,startLongitude,endLatitude,endLongitude);
      // These blocks report to Flutter through channel.invokeMethod as pointsClick and
      // fatchPointsLocationList rather than through result. invokeMethod may be called any number
      // of times, unlike a Result, which answers once.
      RoutePlannerActivity.Companion.setMBlock((v) -> {
        channel.invokeMethod("pointsClick",v);
        return null;
      });
      RoutePlannerActivity.Companion.setMFetchPointsBlock((v) -> {
        channel.invokeMethod("fatchPointsLocationList",v);
        return null;
      });

    } else if (call.method.equals("sendDataToRoutePlanning")){
      HashMap<String,Object> data = (HashMap<String, Object>) call.arguments;
      // The list is read from the "pointsList" key and wrapped in a PointListEvent for subscribers
      // of RxBusEventManager.
      List<Map<String,String>> pointList = (List<Map<String, String>>) data.get("pointsList");
      RxBusEventManager.postEvent(new PointListEvent(pointList));
    } else{
      // Any other method name is reported back to Flutter as not implemented.
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Clearing the handler stops the engine from delivering further calls to this instance.
    channel.setMethodCallHandler(null);
  }
}
