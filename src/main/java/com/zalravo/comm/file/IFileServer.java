/*
 * File upload contract in three shapes: an Observable of the reply, the reply returned directly,
 * or a listener callback with a Disposable to cancel; zip may be left empty.
 */
package com.zalravo.comm.file;

import com.zalravo.comm.data.entity.FileData;
import com.zalravo.comm.http.entity.BaseRsp;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 文件上传服务：zip[0] 为是否压缩（默认压缩）
 */
public interface IFileServer {

    Observable<BaseRsp<FileData>> update(File file, boolean... zip);

    /**
     * Returns the reply itself rather than an Observable, so the result is in hand when the call
     * returns.
     */
    BaseRsp<FileData> update2(File file, boolean... zip);

    Disposable update(File file, OnFileUploaderListener listener, boolean... zip);

    interface OnFileUploaderListener {
        /** serviceUrl: 上传后的对象名 */
        void onSuccess(File file, String serviceUrl);

        void onFailure(File file, String msg);
    }
}
