/*
 * Robolectric tests for AppCacheManager's Builder. The first test swaps RxJava's computation
 * scheduler for a TestScheduler and advances it one second after each build. It checks that a
 * custom cache path yields an empty cache path while the default build yields an existing external
 * cache directory. The second test checks that an error with no onError handler reaches the
 * crash-report callback. resetRx undoes the RxJava plugin hooks after every test.
 */
package com.calvidor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AppCacheManagerTest {

    @After
    public void resetRx() {
        // Both tests change global RxJava plugin hooks, so they are cleared before another test
        // runs.
        RxJavaPlugins.reset();
    }

    @Test
    public void createsTheCacheDirectoryThatGetFileCacheNames() {
        Application app = RuntimeEnvironment.getApplication();
        TestScheduler clock = new TestScheduler();
        // Work scheduled on the computation scheduler now runs only when the test advances this
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        new AppCacheManager.Builder(app).setCachePath("crm").build(); // a given path needs the storage permission
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // The custom path needs the storage permission, which the test does not grant, so the
        // cache path is expected to be empty.
        assertEquals("", AppCacheManager.getFileCache().getPath());
        new AppCacheManager.Builder(app).build(); // no path: the app's own directory needs none
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        File dir = AppCacheManager.getFileCache();
        // With no custom path, the cache directory is expected to be the app's external cache
        // directory, already created.
        assertEquals(app.getExternalCacheDir().getAbsolutePath(), dir.getAbsolutePath());
        assertTrue(dir.isDirectory());
    }

    @Test
    public void undeliveredRxErrorsReachTheCrashReporter() {
        List<Throwable> reports = new ArrayList<>();
        new AppCacheManager.Builder(RuntimeEnvironment.getApplication()).setCrashReport(reports::add).build();
        IllegalStateException error = new IllegalStateException("boom");
        // Subscribing with no onError sends the error to RxJavaPlugins.onError wrapped in an
        // OnErrorNotImplementedException, which is why the assertion below compares the cause.
        Observable.error(error).subscribe(); // no onError: undelivered
        assertEquals(1, reports.size());
        assertSame(error, reports.get(0).getCause());
    }
}
