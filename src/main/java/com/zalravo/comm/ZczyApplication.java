package com.zalravo.comm;

import android.app.Application;

import com.calvidor.lib.AppCacheManager;

/**
 * The app's Application: starts the library's cache and ends the session when the server says
 * the login is no longer valid.
 */
public class ZczyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppCacheManager.Builder(this).build();
    }

    /**
     * Called by BaseRsp.success() for a log-out code, on any thread and possibly more than once
     * for one reply: removing the cached login is safe to repeat.
     */
    public void onLoseToken(String code, String msg) {
        AppCacheManager.removeCache("LOGIN_KEY");
    }
}
