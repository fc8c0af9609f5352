/*
 * Tests RollLayout's notice bar against the API that DataServerTest starts and stops around each
 * test. The home query sends homePage=1 and shows the returned title; a tap opens X5WebActivity
 * with the notice link. After close, the bar stays hidden and sends no further query. The other
 * cases cover replies without a notice, or with no data, hiding the bar. Assertions follow each
 * call directly, with no idling or waiting in between.
 */
package com.zalravo.comm.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.zalravo.comm.data.DataServerTest;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.x5.X5WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RollLayoutTest {
    private ApiServer server;
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final BaseViewModel viewModel = new BaseViewModel();

    @Before
    public void start() throws Exception {
        server = DataServerTest.startApi();
    }

    @After
    public void stop() {
        DataServerTest.stopApi(server);
    }

    @Test
    public void homeNoticeShowsItsTitleOpensItsLinkAndStaysClosed() {
        RollLayout roll = new RollLayout(activity);
        roll.queryRollHome(viewModel);
        // The first and so far only request carries homePage=1.
        assertEquals("1", server.received.get(0).param("homePage"));
        TextView msg = roll.findViewById(R.id.tv_msg);
        assertEquals("春节期间客服时间调整为 9:00-17:00", msg.getText().toString());
        msg.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/notice/1.html", page.getStringExtra("url"));

        // After close, queryRollOrder sends nothing, so the request count stays at one.
        roll.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, roll.getVisibility());
        roll.queryRollOrder(viewModel);
        assertEquals(1, server.received.size());
    }

    @Test
    public void noNoticeOrNoDataHidesTheBar() {
        RollLayout roll = new RollLayout(activity);
        // The order reply leaves the bar visible without a close button, and the cargo reply then
        // hides the whole bar.
        roll.queryRollOrder(viewModel);
        assertEquals(View.VISIBLE, roll.getVisibility());
        assertEquals(View.GONE, roll.findViewById(R.id.btn_close).getVisibility());
        roll.queryRolCargo(viewModel);
        assertEquals(View.GONE, roll.getVisibility());

        // The bar is reset to visible so the hiding that follows can only come from the home
        // query.
        roll.setVisibility(View.VISIBLE);
        ELogin stale = new ELogin();
        stale.setUserId("u1");
        stale.setSsoTokenId("stale");
        // A cached login with a stale token leads to the log-out reply noted below.
        AppCacheManager.putCache("LOGIN_KEY", stale, true);
        roll.queryRollHome(viewModel); // the log-out reply carries no data at all
        assertEquals(View.GONE, roll.getVisibility());
    }
}
