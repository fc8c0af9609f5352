package com.calvidor.lib.catchs;

import com.calvidor.lib.AppCacheManager;

/**
 * Installs the process's catcher of uncaught exceptions: each goes to the Builder's callback.
 */
public class TryCatchHander {

    public static void init(AppCacheManager.Builder builder) {
        // This is read once, so setting catchCallback on the Builder afterwards has no effect.
        final CatchCallback callback = builder.catchCallback;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> callback.onCatch(thread, e));
    }
}
