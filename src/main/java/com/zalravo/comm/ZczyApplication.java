package com.zalravo.comm;

import android.app.Application;

import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.pluginserver.BaseServer;

/**
 * The app's Application: starts the library's cache and ends the session when the server says
 * the login is no longer valid.
 */
public class ZczyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, so the library cache is set up before any activity uses
        // AppCacheManager.
        new AppCacheManager.Builder(this).build();
    }

    /**
     * Called by BaseRsp.success() for a log-out code, on any thread and possibly more than once
     * for one reply: only the call that removes a cached login opens the login plugin, when one
     * is registered.
     */
    public synchronized void onLoseToken(String code, String msg) {
        if (!CommServer.getUserServer().isLogin()) {
            return;
        }
        // Removed while the lock is held, so a second caller then fails the isLogin check above.
        AppCacheManager.removeCache("LOGIN_KEY");
        BaseServer server = BaseServer.getLoginPluginServer();
        // Null when the app registered no login plugin; the login is still cleared.
        if (server != null) {
            server.openLogin(this);
        }
    }
}
