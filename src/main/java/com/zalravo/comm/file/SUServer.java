/*
 * Uploads the local file in mOldFile to an OSS bucket, either in one blocking request or as a
 * multipart upload. putFile(boolean) is the main path: createZipFile makes a renamed copy in the
 * app file cache (compressed when asked and large), putFile(File) sends it, and every outcome or
 * exception is turned into a BaseRsp carrying a FileData. The multipart methods share
 * mMultiUploadMap, keyed by object name, to refuse a second upload of a name already in flight,
 * and size their parts with getPartSize. One static OSS client serves every instance and is built
 * by whichever upload runs first, so endpoint and stsService only matter until then.
 */
package com.zalravo.comm.file;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.utils.UtilMd5;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.data.entity.FileData;
import com.zalravo.comm.http.entity.BaseRsp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** 服务器连接逻辑 */
abstract class SUServer {

    /**
     * Limit in KB, compared with the source length divided by 1024, so files of 819,200 bytes or
     * less are never compressed.
     */
    private static final long MAX_SIZE = 800;

    // 图片压缩到 700KB
    private static final long ZIP_MIN_SIZE = 700;

    // OSS 地址、存储桶与 STS 地址：可设置（测试指向本机），默认为下列值；客户端在首次上传时按当时的值创建
    public static volatile String endpoint = "https://oss-cn-shanghai.aliyuncs.com";

    /**
     * Read on every request rather than stored in the client, so a new value applies from the next
     * upload.
     */
    public static volatile String bucketName = "zczy";

    /**
     * Shared by all instances and null until the first upload; the method that builds it fixes the
     * timeouts: 15 s from putFile and putFileByPart, 60 s from putFileByPartAsyc.
     */
    private static OSSClient oss = null;

    /**
     * Must be set before putFile(boolean), which reads its path before anything else.
     */
    protected File mOldFile;

    /**
     * 131,072 bytes; the unit that getPartSize counts whole parts in.
     */
    private long PART_SIZE = 128 * 1024; //128KB;
    /**
     * Fractions of PART_SIZE set in the constructor and truncated by the cast, e.g. 40% is 52,428
     * and 60% is 78,643.
     */
    private long PART_SIZE_PER_150;
    private long PART_SIZE_PER_80;
    private long PART_SIZE_PER_60;
    private long PART_SIZE_PER_40;
    private long PART_SIZE_PER_20;

    /**
     * Counts the 100 ms sleeps createZipFile spends waiting for an empty source to gain bytes; at
     * 15 the wait stops, about 1.5 s in all.
     */
    private int mWaitSize = 0;

    /**
     * Handed to OSSAuthCredentialsProvider only when the shared client is first built.
     */
    public static volatile String stsService = "https://203.0.113.10:4000";

    /**
     * Object names of multipart uploads in flight; in putFileByPart the list receives the
     * completion result that is read after the wait.
     */
    private Map<String, List<CompleteMultipartUploadResult>> mMultiUploadMap = new ConcurrentHashMap<>();

    /**
     * Flag per object name that putFileByPart's callbacks set to true when the upload ends, on
     * success or failure, releasing its polling loop.
     */
    private Map<String, Boolean> mUploadResult = new HashMap<>();

    SUServer() {
        PART_SIZE_PER_150 = (long) (PART_SIZE * 1.5);
        PART_SIZE_PER_80 = (long) (PART_SIZE * 0.8);
        PART_SIZE_PER_60 = (long) (PART_SIZE * 0.6);
        PART_SIZE_PER_40 = (long) (PART_SIZE * 0.4);
        PART_SIZE_PER_20 = (long) (PART_SIZE * 0.2);
    }

    /**
     * Never throws: a client error gives code 100, a service error the server's error code, any
     * other exception 101, and a missing or empty file 102, each also passed to crashReportHandler
     * when one is set.
     */
    public BaseRsp<FileData> putFile(boolean isZip) {
        BaseRsp<FileData> rsp = new BaseRsp<>();
        FileData fileData = new FileData();
        fileData.setOldFile(mOldFile.getAbsolutePath());
        try {
            File newFile = createZipFile(isZip);
            if (newFile != null && newFile.exists() && newFile.length() > 0) {
                PutObjectResult result = putFile(newFile);
                // Only HTTP 200 counts as success; the response code is then "200" and FileData
                // gets "0000".
                if (result != null && 200 == result.getStatusCode()) {
                    // The stored URL is just the object key, which putFile(File) takes from the
                    // file name.
                    fileData.setUrl(newFile.getName());
                    fileData.setResultCode("0000");
                    rsp.setCode(String.valueOf(result.getStatusCode()));
                    rsp.setMsg("上传成功");
                } else {
                    rsp.setCode(String.valueOf(result.getStatusCode()));
                    rsp.setMsg(result.getETag());
                }
            } else {
                rsp.setCode("102");
                rsp.setMsg("图片损坏或图片不存在,请重新上传");
                if (HandleException.crashReportHandler != null)
                    HandleException.crashReportHandler.accept(new RuntimeException("图片损坏或图片不存在[示例]"));
            }
        } catch (ClientException e) {
            if (HandleException.crashReportHandler != null)
                HandleException.crashReportHandler.accept(e);
            rsp.setCode("100");
            rsp.setMsg("图片上传失败,请重新上传 OSS-H");
        } catch (ServiceException e) {
            if (HandleException.crashReportHandler != null)
                HandleException.crashReportHandler.accept(e);
            rsp.setCode(e.getErrorCode());
            rsp.setMsg("图片上传失败,请重新上传 OSS-S");
        } catch (Exception e) {
            if (HandleException.crashReportHandler != null)
                HandleException.crashReportHandler.accept(e);
            rsp.setCode("101");
            rsp.setMsg("图片上传失败OSS-E,请重新上传");
        }
        rsp.setData(fileData);
        return rsp;
    }

    /**
     * Returns the file to send: a cache copy named by getFileName, compressed when asked; if no
     * usable copy results, the source renamed in its own folder, or the source itself when
     * renaming fails.
     */
    private File createZipFile(boolean isZip) {
        final File oldFile = this.mOldFile;
        if (oldFile != null && oldFile.exists()) {
            // A source that exists but is still empty is polled until it has bytes or the wait
            // count reaches 15.
            while (this.mOldFile.length() <= 0 && mWaitSize < 15) {
                try {
                    ++mWaitSize;
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            // The cached login supplies the user id for the name; without one an empty string is
            // used.
            ELogin eLogin = AppCacheManager.getCache("LOGIN_KEY", ELogin.class);
            final String newName = getFileName(eLogin != null ? eLogin.getUserId() : "", oldFile.getName());

            File newFile = new File(AppCacheManager.getFileCache(), newName);

            // Integer KB, e.g. 1,000,000 bytes gives 976 > 800, so LuBanFactory.compress aims at
            // ZIP_MIN_SIZE.
            if (isZip && this.mOldFile.length() / 1024 > MAX_SIZE) {
                newFile = LuBanFactory.compress(this.mOldFile, newFile, ZIP_MIN_SIZE);
            }

            // Reached when compression was skipped or gave a null, missing or empty file, so the
            // content still has to be copied.
            if (newFile == null || !newFile.exists() || newFile.length() <= 0) {
                try {
                    if (newFile == null) newFile = new File(AppCacheManager.getFileCache(), newName);
                    // createNewFile returns false when the name already exists, and that case
                    // takes the rename branch instead.
                    if (newFile.createNewFile()) {
                        // try-with-resources closes both the sink and the source even if the copy
                        // fails.
                        try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(newFile)); Source source = Okio.source(oldFile)) {
                            bufferedSink.writeAll(source);
                            bufferedSink.flush();
                        }
                    } else {
                        // The renamed source is sent under the new name; if renaming fails the
                        // original is sent unchanged.
                        File renamedFile = new File(oldFile.getParentFile(), newName);
                        if (oldFile.renameTo(renamedFile)) newFile = renamedFile;
                        else newFile = oldFile;
                    }
                } catch (Exception e) {
                    // Any failure while copying falls back to the same rename-or-original rule.
                    newFile = new File(oldFile.getParentFile(), newName);
                    if (!oldFile.renameTo(newFile)) newFile = oldFile;
                }
            }
            return newFile;
        }
        return this.mOldFile;
    }

    /**
     * A single blocking put with CRC64 checking; the object key is the file name, which is what
     * putFile(boolean) reports as the URL.
     */
    private PutObjectResult putFile(File newFile) throws ClientException, ServiceException {
        if (oss == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            OSSAuthCredentialsProvider cp = new OSSAuthCredentialsProvider(stsService);
            oss = new OSSClient(AppCacheManager.getApplication(), endpoint, cp, conf);
        }
        String objectKey = newFile.getName();
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, newFile.getAbsolutePath());
        request.setCRC64(OSSRequest.CRC64Config.YES); // [验证数据] 始终验证

        return oss.putObject(request);
    }

    /**
     * Blocking wrapper around the asynchronous multipart upload: it registers the key, starts the
     * upload, polls every 50 ms until a callback raises the flag, then returns the first result's
     * status and ETag, or -1 when there is none or the key is already in flight.
     */
    private PutObjectResult putFileByPart(File newFile) throws ClientException, ServiceException {
        if (oss == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            OSSAuthCredentialsProvider cp = new OSSAuthCredentialsProvider(stsService);
            oss = new OSSClient(AppCacheManager.getApplication(), endpoint, cp, conf);
        }

        final String objectKey = newFile.getName();

        if(mMultiUploadMap.containsKey(objectKey)){
            PutObjectResult result = new PutObjectResult();
            result.setStatusCode(-1);
            return result;
        }

        // Both entries are created before the upload starts, so the callbacks always find the list
        // and the flag.
        mMultiUploadMap.put(objectKey, new ArrayList<>());
        mUploadResult.put(objectKey, false);

        // 创建上传请求
        MultipartUploadRequest request = new MultipartUploadRequest(bucketName, objectKey, newFile.getAbsolutePath());
        request.setPartSize(getPartSize(newFile.length()));

        // 异步上传时可以设置进度回调
        request.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("[putFileByPart] - " + currentSize + " " + totalSize, false);
            }
        });
        oss.asyncMultipartUpload(request, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
            @Override
            public void onSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                OSSLog.logInfo(result.getServerCallbackReturnBody() == null ? "null" : result.getServerCallbackReturnBody());
                // Stores the result for the thread waiting below, which reads entry 0.
                mMultiUploadMap.get(request.getObjectKey()).add(result);
                mUploadResult.put(objectKey, true);
            }

            @Override
            public void onFailure(MultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {
                OSSLog.logError(serviceException != null ? serviceException.getRawMessage() : String.valueOf(clientException));
                // Failure also raises the flag so the wait ends; the list stays empty and the
                // result status becomes -1.
                mUploadResult.put(objectKey, true);
            }
        });

        // 等待异步上传结束
        do {
            // Polling every 50 ms is the only wait; there is no timeout, so it lasts until a
            // callback runs.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!mUploadResult.get(objectKey));

        PutObjectResult result = new PutObjectResult();
        if(mMultiUploadMap.get(objectKey).size() > 0) {
            result.setStatusCode(mMultiUploadMap.get(objectKey).get(0).getStatusCode());
            result.setETag(mMultiUploadMap.get(objectKey).get(0).getETag());
        } else {
            result.setStatusCode(-1);
        }
        // Removing the key lets the same name be uploaded again.
        mMultiUploadMap.remove(objectKey);
        return result;
    }

    /**
     * Holds the callback of the latest putFileByPartAsyc call.
     */
    private UploadCallback mCallback;

    /**
     * 异步上传
     */
    public void putFileByPartAsyc(File newFile, UploadCallback callbask) throws ClientException, ServiceException {
        // Each upload reports to the callback it was started with (callbask), not to this field.
        mCallback = callbask;
        // These 60 s timeouts apply only if this call is the one that builds the shared client.
        if (oss == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(60 * 1000);
            conf.setSocketTimeout(60 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            OSSAuthCredentialsProvider cp = new OSSAuthCredentialsProvider(stsService);
            oss = new OSSClient(AppCacheManager.getApplication(), endpoint, cp, conf);
        }

        final String objectKey = newFile.getName();

        // A key already in flight is not uploaded twice; the callback gets status -1 at once. The key
        // is removed when its upload ends, so the same name can be uploaded again.
        if(mMultiUploadMap.containsKey(objectKey)){
            PutObjectResult result = new PutObjectResult();
            result.setStatusCode(-1);
            if (callbask != null) callbask.onFinishUpload(result);
            return;
        }

        mMultiUploadMap.put(objectKey, new ArrayList<>());
        mUploadResult.put(objectKey, false);

        // 创建上传请求 [并设置分段大小]
        MultipartUploadRequest request = new MultipartUploadRequest(bucketName, objectKey, newFile.getAbsolutePath());
        // The same part sizing as putFileByPart, from the file length at the moment the request is
        // built.
        request.setPartSize(getPartSize(newFile.length()));

        // 异步上传时可以设置进度回调
        request.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("[putFileByPart] - " + currentSize + " " + totalSize, false);
            }
        });
        oss.asyncMultipartUpload(request, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
            @Override
            public void onSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                // The key is freed before the callback runs, so the callback may start another
                // upload under the same name.
                mMultiUploadMap.remove(objectKey);
                if (callbask != null) {
                    PutObjectResult putResult = new PutObjectResult();
                    putResult.setStatusCode(result.getStatusCode());
                    putResult.setETag(result.getETag());
                    callbask.onFinishUpload(putResult);
                }
            }

            @Override
            public void onFailure(MultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // Failures reach the callback as status -1 with a fixed message in the ETag field;
                // the exceptions themselves are not passed on.
                mMultiUploadMap.remove(objectKey);
                if (callbask != null) {
                    PutObjectResult putResult = new PutObjectResult();
                    putResult.setStatusCode(-1);
                    putResult.setETag("上传失败");
                    callbask.onFinishUpload(putResult);
                }
            }
        });
    }

    /**
     * Called once per putFileByPartAsyc call: immediately for a duplicate key, otherwise from the
     * OSS completion callback.
     */
    public static interface UploadCallback {
        public void onFinishUpload(PutObjectResult result);
    }

    /**
     * Picks a part size from how many whole 128 KB units fit and the leftover: under one unit the
     * size is 131,082, one part; with 150,000 bytes the remainder 18,928 is under 40%, so parts
     * are 102,410 and 47,590; with 1,000,000 bytes count is 7 and remainder 82,496 is under 80%,
     * so the size is 1,000,000/8 + 10 = 125,010, giving eight parts.
     */
    private long getPartSize(long fileLength) {
        int count = (int) (fileLength / PART_SIZE);
        long remainder = fileLength % PART_SIZE;
        long partSize = PART_SIZE;

        switch (count) {
            case 0:
                break;
            case 1:
                if (remainder < PART_SIZE_PER_40) partSize = 100 * 1024;
                else if (remainder >= PART_SIZE_PER_60) partSize = fileLength / 2;
                break;
            case 2:
                if (remainder < PART_SIZE_PER_40) partSize = fileLength / 2;
                else partSize = fileLength / 3;
                break;
            default:
                if(remainder < PART_SIZE_PER_20) partSize = fileLength/count;
                else if(remainder < PART_SIZE_PER_80) partSize = fileLength/(count + 1);
                break;
        }
        // The extra 10 bytes absorb what the division drops, e.g. 1,000,001/8 is 125,000 and would
        // leave 1 byte for a ninth part, while 125,010 fits it into eight.
        return partSize + 10;
    }

    /**
     * 生成新的文件名字.
     */
    private final String getFileName(String userId, String name) {
        // Prefix X marks names shaped like JPEG_*.jpg, and B marks any other name.
        String typeName;
        if (TextUtils.isEmpty(name) || !name.startsWith("JPEG_") || !name.endsWith(".jpg")) {
            typeName = "B";
        } else {
            typeName = "X";
        }
        // The extension keeps its dot, e.g. ".jpg", and is empty when the name has none.
        int dot = name.lastIndexOf(".");
        String extension = dot < 0 ? "" : name.substring(dot);
        // Characters 8 to 23 of UtilMd5.mmd5 over the current milliseconds joined with four random
        // digits replace the original base name.
        name = UtilMd5.mmd5(System.currentTimeMillis() + getRandom()).substring(8, 24);
        // For example user "42" and "JPEG_1.jpg" give "X42", then the 16 characters, then ".jpg".
        return String.format("%s%s%s%s", typeName, userId, name, extension);
    }

    /**
     * Four digits from Random.nextInt(9), each 0 to 8, added to the timestamp so names made in the
     * same millisecond usually differ.
     */
    private static final String getRandom() {
        Random random = new Random();
        StringBuffer number = new StringBuffer();
        for (int i = 0; i < 4; i++) number.append(random.nextInt(9));
        return number.toString();
    }
}
