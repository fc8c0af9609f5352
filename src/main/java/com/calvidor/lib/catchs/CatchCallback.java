package com.calvidor.lib.catchs;

/**
 * Told of every exception that no code caught (see {@link TryCatchHander}).
 */
public interface CatchCallback {
    /**
     * Runs on the thread whose exception went uncaught, after that exception has ended it.
     */
    void onCatch(Thread thread, Throwable e);
}
