package com.calvidor.lib.rx;

import com.calvidor.lib.exception.HandleException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs requests outside a view model. The caller keeps the returned Disposable and disposes it.
 */
public class RetrofitManager {

    /**
     * Runs the source on the IO scheduler and delivers on the main thread; an error, or an
     * exception thrown by onSuccess, reaches onFail as a HandleException.
     */
    public static <T> Disposable executeSigin(Observable<T> observable, IResult<T> result) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::onSuccess, e -> result.onFail(HandleException.handleException(e)));
    }
}
