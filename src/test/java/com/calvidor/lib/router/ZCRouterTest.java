/*
 * Drives ZCRouter from a started FragmentActivity under Robolectric and checks what it launches
 * and what it reports to a RouterCallback. Each test builds a route with to() and extras, starts
 * it, then reads the started intent from the host's shadow. The callback appends to events, so the
 * order of callbacks is compared as one list. The tests cover for-result mode, the mode set by
 * witchRouterCallback, an interceptor that cancels, a start failure, and a host recreated while
 * the target runs.
 */
package com.calvidor.lib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZCRouterTest {
    /**
     * Empty target activity; only its class name is checked in the started intent.
     */
    static class Target extends Activity {
    }

    private final FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Callbacks in arrival order: strings for startup and results, and the Throwable itself for
     * errors.
     */
    private final List<Object> events = new ArrayList<>();
    private final RouterCallback callback = new RouterCallback() {
        @Override
        public <T> void onActivityForResult(int requestCode, int resultCode, T result) {
            // Encodes a result as requestCode/resultCode/extra "r"; request code 7 with RESULT_OK
            // (-1) and extra "done" gives "7/-1/done".
            events.add(requestCode + "/" + resultCode + "/" + ((Intent) result).getStringExtra("r"));
        }

        @Override
        public void onActivityAfterStartup(ZCRouter routerBuilder) {
            events.add("started");
        }

        @Override
        public void onActivityStartError(ZCRouter routerBuilder, Throwable error) {
            events.add(error);
        }
    };

    @Test
    public void normalModeLaunchesForResultWithExtrasAndDeliversTheResult() {
        ZCRouter router = ZCRouter.newIntent(from).to(Target.class).putString("name", "a").putInt("n", 2).setRequestCode(7);
        // The callback is set on the field directly here, so the request code comes from
        // setRequestCode rather than from witchRouterCallback.
        router.mRouterCallback = callback;
        router.start();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(Target.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("a", started.intent.getStringExtra("name"));
        assertEquals(2, started.intent.getIntExtra("n", 0));

        // Hands the result back through the host's shadow, as the system would when Target
        // finishes; the expected list shows that startup is reported before the result.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("r", "done"));
        assertEquals(List.of("started", "7/-1/done"), events);
    }

    @Test
    public void interfaceModeStartsWithExtras() {
        // witchRouterCallback takes request code 5 and the callback together; only the startup
        // event is expected, since no result is ever delivered.
        ZCRouter.newIntent(from).to(Target.class).putString("name", "b").witchRouterCallback(5, callback).start();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("b", started.getStringExtra("name"));
        assertEquals(List.of("started"), events);
    }

    @Test
    public void interceptorReturningTrueCancelsTheStart() {
        ZCRouter.newIntent(from).to(Target.class).setBeforeInterceptor(new Interceptor() {
            @Override
            public boolean onInterceptor(ZCRouter routerBuilder) {
                // Returning true must stop the router: nothing is started and no callback fires,
                // not even the error one.
                return true;
            }
        }).witchRouterCallback(6, callback).start();
        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(events.isEmpty());
    }

    @Test
    public void startErrorReachesTheCallback() {
        // Makes the shadow application refuse intents whose activity is not declared, so starting
        // Target throws ActivityNotFoundException inside the router.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ZCRouter.newIntent(from).to(Target.class).witchRouterCallback(8, callback).start();
        // Exactly one event, the error, with no startup event before it.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof ActivityNotFoundException);
    }

    @Test
    public void aHostRecreatedWhileTheTargetRunsLaunchesNothingAndTakesTheResult() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // No callback or request code is given; the test reads back whatever request code the
        // router chose.
        ZCRouter.newIntent(host.get()).to(Target.class).start();
        int requestCode = shadowOf(host.get()).getNextStartedActivityForResult().requestCode;
        // After recreation the new host instance must not launch the target again, and a result
        // for the old request code must be accepted without throwing.
        host.recreate();
        assertNull(shadowOf(host.get()).getNextStartedActivityForResult());
        shadowOf(host.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
    }
}
