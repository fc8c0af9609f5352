/*
 * Connects a Flutter method channel named "zczy_image_viewer" to an OssService that uploads local
 * images. On attach, the plugin registers itself as the handler and builds a service from the
 * Config defaults. A later holdBaseInfo call replaces that service with one built from the bucket,
 * endpoint and credential URL that the caller supplies. uploadImage passes the image path and name
 * to the current service and answers the channel with a map of the name and signed URL.
 */
package com.example.zczy_image_viewer;

import android.util.Log;

import com.example.zczy_image_viewer.servicevv.Config;
import com.example.zczy_image_viewer.servicevv.OssService;
import com.example.zczy_image_viewer.servicevv.UploadCallBack;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ZczyImageViewerPlugin implements  FlutterPlugin, MethodChannel.MethodCallHandler {
  private OssService mService;
  private MethodChannel channel;
  /**
   * Kept so that holdBaseInfo can rebuild the service with the same application context.
   */
  private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
  public String bucketName = Config.BUCKET_NAME;
  public String endPoint = Config.OSS_ENDPOINT;
  public String authServerUrl = Config.STS_SERVER_URL;



  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zczy_image_viewer");
    channel.setMethodCallHandler(this);
    Log.e("mService=============","mService");
    mService = new OssService(flutterPluginBinding.getApplicationContext(), bucketName, endPoint, authServerUrl);
    this.flutterPluginBinding = flutterPluginBinding;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("uploadImage")) {
      this.uploadImage(call.arguments, result);
    } else if (call.method.equals("holdBaseInfo")) {
      // Arguments are read as a map of strings; a missing key yields null for that setting.
      Map<String, String> map = (Map<String, String>) call.arguments;
      bucketName = map.get("bucketName");
      endPoint = map.get("endPoint");
      authServerUrl = map.get("authServerUrl");
      // Only uploads started after this call use the new service; uploads already running finish
      // on the service they started with.
      mService = new OssService(flutterPluginBinding.getApplicationContext(), bucketName, endPoint, authServerUrl);
      Log.e("bucketName",bucketName);
      Log.e("endPoint",endPoint);
      Log.e("authServerUrl",authServerUrl);
      result.success(null);
    } else {
      result.notImplemented();
    }
  }



  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // This only unregisters the handler; the service and its client stay referenced by this
    // object.
    channel.setMethodCallHandler(null);
  }


  public void uploadImage(Object arg,MethodChannel.Result result){
    Map<String,String> arguments = (Map<String,String>) arg;
    System.out.println(arg);
    System.out.println(arguments);
    final String filePath = arguments.get("imagePath");
    final String fileName = arguments.get("fileName");
    Log.d("filePath",filePath);
    Log.d("fileName",fileName);
    // The result is answered from the upload callbacks, not before, so the Dart call waits for the
    // upload to finish.
    mService.asyncPutImage(fileName, filePath, new UploadCallBack() {
      @Override
      public void onSuccess(String fileUrl) {
        Map<String,String> map = new HashMap<String,String>();
        map.put("fileName",fileName);
        map.put("fileUrl",fileUrl);
        Log.d("UploadSuccess","图片名称"+fileName);
        result.success(map);
      }

      @Override
      public void onFailure(String errMessage) {
        HashMap<String, String> map = new HashMap<String,String>();
        Log.e("UploadFailed",errMessage);
        // Failure is still delivered through success, but with an empty map, so callers must tell
        // failure apart by the missing fileUrl and fileName keys.
        result.success(map);
      }
    });
  }
}
