/*
 * Uploads a file and hands back a BaseRsp<FileData>, in three forms: update gives a cold
 * Observable, update2 runs putFile at once on the calling thread, and the listener form subscribes
 * itself on the io scheduler. The class is its own map function (apply forwards the zip flag to
 * putFile) and its own success consumer (accept). Each update call stores the file in mOldFile and
 * the listener form stores mListener. The callbacks read both fields when they run.
 */
package com.zalravo.comm.file;

import com.zalravo.comm.data.entity.FileData;
import com.zalravo.comm.http.entity.BaseRsp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FileServer extends SUServer implements IFileServer, Function<Boolean, BaseRsp<FileData>>, Consumer<BaseRsp<FileData>> {

    /**
     * The constructor is private, so this factory is the only way to get an instance, and each
     * call makes a fresh one with its own mOldFile and mListener.
     */
    public final static IFileServer build() {
        return new FileServer();
    }

    private IFileServer.OnFileUploaderListener mListener;
    /**
     * Errors from the listener form of update end here. The failing file and the throwable's
     * message go to the listener, and the error is dropped when no listener is set.
     */
    private Consumer<Throwable> mOnError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            if(mListener == null){
                return;
            }
            mListener.onFailure(mOldFile, throwable.getMessage());
        }
    };

    private FileServer() {

    }

    @Override
    public Observable<BaseRsp<FileData>> update(File file, boolean... zip) {
        mOldFile = file;
        // The zip flag defaults to true when no flag or a null array is passed. No scheduler is
        // set, so putFile runs on whichever thread subscribes.
        return Observable.just(zip != null && zip.length > 0 ? zip[0] : true).map(this);
    }

    @Override
    public BaseRsp<FileData> update2(File file, boolean... zip) {
        mOldFile = file;
        // Uses the same zip default as update, but putFile runs directly on the calling thread
        // with no Observable around it.
        return putFile(zip != null && zip.length > 0 ? zip[0] : true);
    }

    @Override
    public Disposable update(File file, IFileServer.OnFileUploaderListener listener, boolean... zip) {
        mListener = listener;
        mOldFile = file;
        // The upload runs on the io scheduler and results arrive on the main thread. Success goes
        // to accept and errors go to mOnError.
        return execute(Observable.just(zip != null && zip.length > 0 ? zip[0] : true)
                .map(this)).subscribe(this, mOnError);
    }

    @Override
    public BaseRsp<FileData> apply(Boolean zip) throws Exception {
        return putFile(zip);
    }

    @Override
    public void accept(BaseRsp<FileData> fileDataBaseRsp) throws Exception {
        if(mListener == null){
            return;
        }
        // A response that reports success yields the URL from its data. Any other response reports
        // its message as the failure text.
        if (fileDataBaseRsp.success()) {
            mListener.onSuccess(mOldFile, fileDataBaseRsp.getData().getUrl());
        } else {
            mListener.onFailure(mOldFile, fileDataBaseRsp.getMsg());
        }
    }

    private <T> Observable<T> execute(Observable<T> observable) {
        return observable.compose(new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        });
    }

}
