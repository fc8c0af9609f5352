/*
 * Covers the base activity's contract through a small Screen subclass. It checks the order of its
 * setup hooks, the window settings, click throttling and the loading dialog, and it checks toasts
 * raised from a background thread and from a failed view-model call. It also covers bus events,
 * which are routed to handlers by parameter type and stop arriving after destroy. Work posted to
 * the main thread only runs when the looper is idled, and tearDown resets RxJava plugins because
 * one test installs a virtual-time scheduler.
 */
package com.zalravo.comm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calvidor.lib.event.RxBusEvent;
import com.calvidor.lib.event.RxBusEventManager;
import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.calvidor.lib.rx.IResultSuccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records each hook call in calls, and its two bus handlers store what they get in text,
     * textThread and numbers.
     */
    public static class Screen extends BaseActivity<BaseViewModel> {
        final List<String> calls = new ArrayList<>();
        String text;
        Thread textThread;
        int numbers;

        @Override
        protected int getLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindView(Bundle savedInstanceState) {
            calls.add("bindView:" + (findViewById(android.R.id.text1) != null));
            // Wires the only view on the layout to the base class's throttled click handling,
            // which calls onSingleClick.
            bindClickEvent(findViewById(android.R.id.text1));
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void onSingleClick(View view) {
            calls.add("click");
        }

        BaseViewModel model() {
            return getViewModel();
        }

        @RxBusEvent(from = "text")
        public void onText(String event) {
            text = event;
            textThread = Thread.currentThread();
        }

        @RxBusEvent(from = "number")
        public void onNumber(Integer event) {
            numbers++;
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsUpInFixedOrderAndThrottlesClicks() {
        // The virtual clock replaces the computation scheduler, so the click throttle window moves
        // only when the test advances the clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // bindView already finds the view, so the layout is set before bindView runs, and initData
        // runs after it.
        assertEquals(Arrays.asList("bindView:true", "initData"), screen.calls);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(Color.WHITE, screen.getWindow().getStatusBarColor());
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());

        View text = screen.findViewById(android.R.id.text1);
        // Clicks come at 0, 200 and 600 ms: the one at 200 is dropped and the one at 600 passes,
        // so the window is longer than 200 ms but no longer than 600 ms.
        text.performClick();
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        text.performClick();
        clock.advanceTimeBy(400, TimeUnit.MILLISECONDS);
        text.performClick();
        assertEquals(2, Collections.frequency(screen.calls, "click"));
    }

    @Test
    public void showsLoadingAndToasts() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showLoading(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.hideLoading();
        // A second hideLoading is harmless once the dialog is already gone.
        screen.hideLoading();
        assertFalse(loading.isShowing());

        // The toast is requested from a background thread, and it only appears after the main
        // looper runs the posted work.
        Thread bridge = new Thread(() -> screen.showDialogToast("来自后台"));
        bridge.start();
        bridge.join();
        idleMain();
        assertEquals("来自后台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewModelFailureShowsLoadingThenItsMessage() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Runs a call that fails with a timeout while asking for the loading dialog, so the dialog
        // appears first and the error comes after it.
        screen.model().execute(true, Observable.error(new SocketTimeoutException()),
                (IResultSuccess<Object>) o -> { });
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Polls for up to 500 × 10 ms, idling the main looper until the error toast shows up.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idleMain();
        }
        // The timeout becomes a message that ends in its code, 10003, and the loading dialog is
        // dismissed.
        assertEquals("网络连接超时，请稍后重试!(10003)", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    @Test
    public void busDeliversByParameterTypeOnMainThreadUntilDestroyed() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // The event is posted from another thread but handled on the main thread, so it only
        // arrives after the looper is idled.
        Thread plugin = new Thread(() -> RxBusEventManager.postEvent("标记点"));
        plugin.start();
        plugin.join();
        idleMain();
        assertEquals("标记点", screen.text);
        assertSame(Looper.getMainLooper().getThread(), screen.textThread);
        // A String goes only to the String handler, and the Integer handler stays at zero.
        assertEquals(0, screen.numbers);

        RxBusEventManager.postEvent(7);
        idleMain();
        assertEquals(1, screen.numbers);

        // Once the activity is destroyed its handlers are unsubscribed, so the later post leaves
        // text as it was.
        controller.pause().stop().destroy();
        RxBusEventManager.postEvent("销毁后");
        idleMain();
        assertEquals("标记点", screen.text);
    }
}
