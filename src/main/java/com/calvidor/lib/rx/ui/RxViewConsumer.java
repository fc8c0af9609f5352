package com.calvidor.lib.rx.ui;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.rx.IResultSuccess;
import com.calvidor.lib.utils.UtilLog;

import io.reactivex.functions.Consumer;

/**
 * RxJava Consumer that passes each item to an IResultSuccess listener and ignores items when the
 * listener is null. Any Exception the listener throws is logged and posted as a crash report
 * instead of reaching the stream.
 */
public class RxViewConsumer<T> implements Consumer<T> {
    IResultSuccess<T> mLinstener;

    public RxViewConsumer(IResultSuccess<T> linstener) {
        this.mLinstener = linstener;
    }

    @Override
    public void accept(T t) {
        if (mLinstener == null)
            return;
        try {
            mLinstener.onSuccess(t);
        } catch (Exception e) {
            UtilLog.d(RxViewConsumer.class, String.valueOf(e.getMessage()));
            AppCacheManager.newInstance().postCrashReport(e);
        }
    }
}
