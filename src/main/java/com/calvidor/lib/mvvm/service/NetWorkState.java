package com.calvidor.lib.mvvm.service;

/**
 * The loading state a view model asks its screen to show while a request runs.
 */
public class NetWorkState {

    private final boolean loading;
    private final boolean cancelable;

    /**
     * Instances are immutable, so a posted state cannot change under its observers.
     */
    private NetWorkState(boolean loading, boolean cancelable) {
        this.loading = loading;
        this.cancelable = cancelable;
    }

    public static NetWorkState showLoading(boolean cancelable) {
        return new NetWorkState(true, cancelable);
    }

    public static NetWorkState hideLoading() {
        // cancelable is ignored when hiding. Observers read it only while loading.
        return new NetWorkState(false, true);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
