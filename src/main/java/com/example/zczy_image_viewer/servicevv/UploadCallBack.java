/*
 * Reports an upload's result: signed file URL or error text.
 */
package com.example.zczy_image_viewer.servicevv;

public interface UploadCallBack {
  void onSuccess(String fileUrl);

  void onFailure(String errMessage);
}
