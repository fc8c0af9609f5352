/*
 * Runs Observables for a screen off the main thread and delivers their results on it. Loading
 * state and error text reach the screen through two LiveData that it observes. Every subscription
 * goes into one CompositeDisposable, which onCleared clears, so a request stops when its view
 * model goes away. setValue picks the LiveData call that fits the current thread, so state can be
 * pushed from any thread.
 */
package com.calvidor.lib.mvvm.service;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.http.transaction.OutreachRequest;
import com.calvidor.lib.rx.IResult;
import com.calvidor.lib.rx.IResultSuccess;
import com.calvidor.lib.rx.IResultSuccessNoFail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs requests for a screen and tells it, through netWorkState and toast, what to show.
 */
public class BaseViewModel extends ViewModel {

    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private final MutableLiveData<NetWorkState> netWorkState = new MutableLiveData<>();
    private final MutableLiveData<String> toast = new MutableLiveData<>();

    public LiveData<NetWorkState> getNetWorkState() {
        return netWorkState;
    }

    public LiveData<String> getToast() {
        return toast;
    }

    public <T> void execute(Observable<T> observable, IResultSuccess<T> listener) {
        // Runs without the loading indicator.
        execute(false, observable, listener);
    }

    public <T> void execute(boolean loading, OutreachRequest<T> request, IResultSuccess<T> listener) {
        execute(loading, request.getTask(), listener);
    }

    /**
     * Subscribes on the IO scheduler and delivers on the main thread, with the loading state shown
     * meanwhile when loading is true. A failure goes to IResult.onFail, is dropped for
     * IResultSuccessNoFail and shown as a toast otherwise.
     */
    public <T> void execute(boolean loading, Observable<T> observable, IResultSuccess<T> listener) {
        if (loading) {
            // Set before subscribing, so the indicator is up before any result can arrive.
            setValue(netWorkState, NetWorkState.showLoading(true));
        }
        mDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs after success, after error and on disposal. So the indicator
                    // is hidden even when onCleared disposes a running request, possibly off the
                    // main thread, which is why setValue checks the thread.
                    if (loading) setValue(netWorkState, NetWorkState.hideLoading());
                })
                .subscribe(listener::onSuccess, e -> {
                    // Mapped once here, so both onFail and the toast get a code and a user
                    // message.
                    HandleException handleException = HandleException.handleException(e);
                    // IResult is checked first, so EmptyResult, or any listener implementing both
                    // interfaces, gets onFail and no toast.
                    if (listener instanceof IResult) {
                        ((IResult<T>) listener).onFail(handleException);
                    } else if (!(listener instanceof IResultSuccessNoFail)) {
                        showDialogToast(handleException.getMsg());
                    }
                }));
    }

    protected void showDialogToast(String msg) {
        setValue(toast, msg);
    }

    private static <V> void setValue(MutableLiveData<V> data, V value) {
        // On the main looper the value changes at once. From other threads postValue queues it,
        // and several posts made before delivery keep only the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    @Override
    protected void onCleared() {
        // clear disposes every subscription, including running requests, and leaves the container
        // usable.
        mDisposable.clear();
    }
}
