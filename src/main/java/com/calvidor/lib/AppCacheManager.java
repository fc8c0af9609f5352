/*
 * Holds one process-wide instance that sets up app-level services at startup and gives static
 * key-value cache access through MMKVHelper. The Builder collects options, and build() passes them
 * to init, which sets the global crash reporter, logging flag, RxJava error handler and HTTP
 * config. init then creates the MMKV store, registers for component callbacks and schedules
 * creation of a cache directory, whose path is stored under CACHE_FILE. build() must run first:
 * until then getCache returns its default, putCache returns false, removeCache does nothing and
 * getApplication returns null.
 */
package com.calvidor.lib;

import android.Manifest;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calvidor.lib.catchs.CatchCallback;
import com.calvidor.lib.catchs.TryCatchHander;
import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.exception.IRunExceptionReport;
import com.calvidor.lib.http.IRxHttpConfig;
import com.calvidor.lib.http.service.AbstractHttpClientService;
import com.calvidor.lib.utils.MMKVHelper;
import com.calvidor.lib.utils.UtilLog;
import com.calvidor.lib.utils.UtilTool;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AppCacheManager implements ComponentCallbacks {
    /**
     * Key under which createFile stores the absolute path of the cache directory it settles on;
     * getFileCache reads it back.
     */
    public static final String CACHE_FILE = "CACHE_FILE";
    protected IRunExceptionReport mCrashReport;
    protected MMKVHelper mMMKVHelper;
    protected Application mApplication;

    /**
     * Holder idiom: the instance is created on first use of AppCacheHolder, and JVM class
     * initialization makes that happen once.
     */
    private static class AppCacheHolder {
        private final static AppCacheManager APP_CACHE = new AppCacheManager();
    }

    public static AppCacheManager newInstance() {
        return AppCacheHolder.APP_CACHE;
    }
    /**
     * Unchecked cast to the caller's type, so asking for the wrong Application subclass throws
     * ClassCastException at the call site.
     */
    public static <T extends Application> T getApplication() {
        return (T) AppCacheHolder.APP_CACHE.getApp();
    }

    @Deprecated
    public Gson getGson() {
        return new Gson();
    }

    /**
     * Until createFile has stored a path, the File is built from the default passed here, so
     * callers should check it exists before use.
     */
    public static File getFileCache() {
        final String cache = getCache(CACHE_FILE, String.class, "");
        return new File(cache);
    }

    /**
     * Only the first default is used, and its cast is unchecked; getCache("k", Integer.class, 5)
     * returns 5 when the key is empty, the store is not set up, or nothing is stored under "k".
     */
    public static <T> T getCache(String key, Class<T> type, Object... defaults) {
        T def = null;
        if (defaults != null && defaults.length > 0) {
            def = (T) defaults[0];
        }
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        T val = AppCacheHolder.APP_CACHE.getCacheValue(key, type);
        if (val != null) {
            return val;
        }
        return def;
    }

    /**
     * Null or empty varargs return early, so the store is never asked to remove nothing.
     */
    public static void removeCache(String... key) {
        if (key == null || key.length == 0)
            return;
        AppCacheHolder.APP_CACHE.removeCacheValue(key);
    }

    /**
     * An empty or null key returns false without touching storage; otherwise the result is what
     * MMKVHelper.putCache reports.
     */
    public static <T> boolean putCache(String key, T value) {
        if (TextUtils.isEmpty(key))
            return false;
        return AppCacheHolder.APP_CACHE.putCacheValue(key, value);
    }

    /**
     * The same store as putCache(key, value): MMKV writes through at once, so the value is kept
     * across restarts either way and getCache reads it back.
     */
    public static <T> boolean putCache(String key, T value, boolean sync) {
        return putCache(key, value);
    }

    private AppCacheManager() {
    }

    /**
     * The crash reporter is set before the Rx error handler so routed errors reach it, and
     * mMMKVHelper is created before createFile because its filter and map read and write the
     * store.
     */
    private <T extends Application> void init(Builder builder) {
        this.mCrashReport = builder.crashReport;
        HandleException.crashReportHandler = builder.crashReport;
        this.mApplication = builder.application;
        UtilTool.DEVICEID_MODE_OLD = builder.deviceNewMode ? 2 : 1;
        UtilLog.setDEBUG(builder.debug);
        // Replaces any earlier global RxJava handler, so every Rx error not delivered to a
        // subscriber goes to postCrashReport.
        RxJavaPlugins.setErrorHandler(error -> postCrashReport(error));
        mMMKVHelper = new MMKVHelper(builder.application);
        mApplication.registerComponentCallbacks(this);
        // A null httpConfig leaves the current static config as it is.
        if (builder.httpConfig != null) {
            AbstractHttpClientService.sRxHttpConfig = builder.httpConfig;
        }
        createFile(builder.application, builder.cachePath);
    }

    public static class Builder {
        public Application application;
        public IRunExceptionReport crashReport;
        public boolean debug;
        public boolean deviceNewMode = false;
        public CatchCallback catchCallback;
        public boolean hookLifecycle;
        public String cachePath;
        public IRxHttpConfig httpConfig;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCatchCallback(CatchCallback catchCallback) {
            this.catchCallback = catchCallback;
            return this;
        }

        public Builder setHookLifecycle(boolean hookLifecycle) {
            this.hookLifecycle = hookLifecycle;
            return this;
        }

        public Builder setCrashReport(IRunExceptionReport crash) {
            this.crashReport = crash;
            return this;
        }

        public Builder setDebug(boolean isShow) {
            this.debug = isShow;
            return this;
        }

        public Builder setDeviceNewMode(boolean isNew) {
            this.deviceNewMode = isNew;
            return this;
        }

        public Builder setHttpProxy(IRxHttpConfig httpConfig) {
            this.httpConfig = httpConfig;
            return this;
        }

        /**
         * Synchronized on this Builder only, so separate builders can still call init at the same
         * time; TryCatchHander gets the whole builder, and only when a catchCallback is set.
         */
        public synchronized void build() {
            AppCacheHolder.APP_CACHE.init(this);
            if (catchCallback != null)
                TryCatchHander.init(this);
        }
    }

    private Application getApp() {
        return mApplication;
    }

    // Retries up to 5 times, every 30 seconds, until the cache directory exists (a given path also needs the storage permission)
    private void createFile(final Context context, final String pathname) {
        // The first tick comes after 1 second and later ones every 30 seconds, so take(5) ends the
        // stream after the tick at 121 seconds; interval runs these steps on RxJava's computation
        // scheduler.
        Observable.interval(1, 30, TimeUnit.SECONDS)
                .take(5)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // The app's own external cache directory (no path given) needs no permission.
                        if (TextUtils.isEmpty(pathname) || ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            final Object value = mMMKVHelper.getValue(CACHE_FILE, String.class);
                            // String.valueOf turns a missing stored path into the text "null",
                            // which normally names no existing file, so the tick passes and a
                            // directory is looked for.
                            final File file = new File(String.valueOf(value));
                            return !file.exists();
                        }
                        return false;
                    }
                })
                .map(t -> {
                    if (TextUtils.isEmpty(pathname)) {
                        final File file = mApplication.getExternalCacheDir();
                        if (file.exists() || file.mkdirs()) {
                            mMMKVHelper.putCache(CACHE_FILE, file.getAbsolutePath());
                            return true;
                        }
                    } else {
                        File file = null;
                        // For a given path the candidates are tried in order: under the external
                        // storage root when it is mounted, otherwise under the download cache
                        // directory, or the data directory if that does not exist; if none exists
                        // or can be made, the path is tried under the app's external cache
                        // directory.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            file = new File(Environment.getExternalStorageDirectory(), pathname);
                        } else {
                            file = new File(Environment.getDownloadCacheDirectory(), pathname);
                            if (!file.exists()) {
                                file = new File(Environment.getDataDirectory(), pathname);
                            }
                        }
                        if (null != file) {
                            if (file.exists()) {
                                mMMKVHelper.putCache(CACHE_FILE, file.getAbsolutePath());
                                return true;
                            }
                            if (file.mkdirs()) {
                                mMMKVHelper.putCache(CACHE_FILE, file.getAbsolutePath());
                                return true;
                            }
                            file = new File(mApplication.getExternalCacheDir(), pathname);
                            if (file.exists() || file.mkdirs()) {
                                mMMKVHelper.putCache(CACHE_FILE, file.getAbsolutePath());
                                return true;
                            }
                        }
                    }
                    return false;
                })
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Logs whether this tick stored a cache directory.
                        UtilLog.e(AppCacheManager.class,
                                String.format("“文件缓存目录生产:%s", aBoolean.toString()));
                    }
                });
    }

    /**
     * Public, unlike its get and remove counterparts; returns false before init has created the
     * store.
     */
    public <T> boolean putCacheValue(String key, T value) {
        if (mMMKVHelper != null) {
            return mMMKVHelper.putCache(key, value);
        }
        return false;
    }

    /**
     * Casts whatever MMKVHelper returns without a check; returns null before init.
     */
    private <T> T getCacheValue(String key, Class<T> type) {
        if (mMMKVHelper != null) {
            return (T) mMMKVHelper.getValue(key, type);
        }
        return null;
    }

    private void removeCacheValue(String... keys) {
        if (mMMKVHelper != null) {
            mMMKVHelper.remove(keys);
        }
    }


    /**
     * Exceptions from the reporter are caught and only logged, so the Rx error handler that calls
     * this does not throw; with no reporter set the error is dropped.
     */
    public void postCrashReport(Throwable error) {
        try {
            if (mCrashReport != null)
                mCrashReport.accept(error);
        } catch (Exception e) {
            UtilLog.e(getClass(), e.getMessage());
        }
    }

    /**
     * Required by ComponentCallbacks; configuration changes and low memory get no handling here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}
