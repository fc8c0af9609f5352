/*
 * Uploads a local file to an Alibaba Cloud OSS bucket and returns a signed GET URL for it through
 * an UploadCallBack. The constructor fixes the bucket and builds an OSS client whose credentials
 * come from the given STS server URL. asyncPutImage rejects an empty key or a missing file, then
 * starts an asynchronous put with CRC64 checking. When the put succeeds, it presigns a URL for the
 * same bucket and key. Each path reports through one UploadCallBack method.
 */
package com.example.zczy_image_viewer.servicevv;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.HttpMethod;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

public class OssService {

    private static final String TAG = "Upload-Image-Android";
    public OSS mOss;
    private String mBucket;

    public OssService(Context context, String bucketName, String endPoint, String authServerUrl) {
        // The provider fetches temporary credentials from authServerUrl, so that server must be
        // reachable before uploads can sign.
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(authServerUrl);
        ClientConfiguration config = new ClientConfiguration();
        // 15 * 1000 = 15000 ms, giving 15 seconds for both connecting and socket reads.
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        // Allows at most 5 requests at once and up to 2 retries after a failed attempt.
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(2);


        OSS oss = new OSSClient(context,endPoint,credentialProvider, config);
        Log.e("BUCKET_NAME======",bucketName);
        Log.e("OSS_ENDPOINT======",endPoint);
        Log.e("STS_SERVER_URL=======",authServerUrl);

        mOss = oss;
        mBucket = bucketName;
    }
    public void asyncPutImage(String objectKey, String localFile, final UploadCallBack completedCallback) {

        final long upload_start = System.currentTimeMillis();
        Log.d(TAG,"准备上传图片"+localFile);
        // An empty key is rejected here, before any file or network work.
        if (objectKey.equals("")) {
            Log.d("AsyncPutImage","文件名称为空");
            completedCallback.onFailure("文件名称为空");
            return;
        }
        File file = new File(localFile);
        if (!file.exists()) {
            Log.d("AsyncPutImage","文件不存在");
            completedCallback.onFailure("文件不存在");
            return;
        }

        Log.d(TAG, "创建请求");
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, localFile);
        // With CRC64 enabled, the SDK checks the uploaded data against the checksum the server
        // computes.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        //设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The percent is computed in long before the cast; for example, 512 of 2048 bytes
                // gives 100 * 512 / 2048 = 25.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize + " 上传进度: " + (int)(100 * currentSize / totalSize) + "%");
            }
        });

        Log.d(TAG, "asyncPutObject");
        mOss.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "**************UploadSuccess************");
                        try {
                            // The URL is signed for the key just uploaded, using the client's
                            // current credentials.
                            GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(mBucket, objectKey);
                            // 1800 seconds, so the returned link works for 30 minutes.
                            urlRequest.setExpiration(1800);
                            urlRequest.setMethod(HttpMethod.GET);
                            String signedUrl = mOss.presignConstrainedObjectURL(urlRequest);
                            Log.d("fileUrl",signedUrl);
                            completedCallback.onSuccess(signedUrl);
                        } catch (ClientException e) {
                            e.printStackTrace();
                            completedCallback.onFailure(String.valueOf(e));
                        }
                    }


                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                            clientExcepion.toString();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            serviceException.toString();
                        }
                        Log.d("upload failed",String.valueOf(serviceException));
                        // The service error's raw message is preferred; otherwise the client
                        // exception's text is sent, or "null" if both are null.
                        completedCallback.onFailure(serviceException != null ? serviceException.getRawMessage() : String.valueOf(clientExcepion));
                    }
                });
    }



}
