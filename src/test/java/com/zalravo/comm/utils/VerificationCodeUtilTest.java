/*
 * Tests VerificationCodeUtil wired to two RxTimeCountView buttons (sms and voice) and a voice row.
 * The callback records toasts as strings and requests as ReqSendCode objects into one ordered
 * events list. One test covers taps and the requests they produce. The other swaps the Rx
 * schedulers so the countdown can be stepped by hand; tearDown resets both plugin registries so
 * those swaps do not reach other tests.
 */
package com.zalravo.comm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalravo.comm.data.request.ReqSendCode;
import com.zalravo.comm.widget.RxTimeCountView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeUtilTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final RxTimeCountView sms = new RxTimeCountView(activity), voice = new RxTimeCountView(activity);
    private final View voiceRow = new View(activity);
    private final List<Object> events = new ArrayList<>();
    /**
     * Read through the callback at tap time, so a test can change it between taps.
     */
    private String phone = "";

    /**
     * Field initialisers run once per test instance, so each test gets fresh views and a fresh
     * util bound to them by build.
     */
    private final VerificationCodeUtil util = new VerificationCodeUtil(ReqSendCode.MODULE_TYPE_B,
            new VerificationCodeUtil.IOnCallback() {
                public void showToast(CharSequence msg) {
                    events.add(msg.toString());
                }

                public String getPhone() {
                    return phone;
                }

                public void onClickCode(ReqSendCode req) {
                    events.add(req);
                }
            }).build(sms, voice, voiceRow);

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void emptyPhoneSendsNothingAndATapHandsOverTheRequest() {
        sms.performClick();
        // An empty phone yields only the toast, with no request.
        assertEquals(List.of("请输入手机号码"), events);

        phone = "13800000003";
        // Hidden first, so the VISIBLE check below proves an sms tap reveals the voice row.
        voiceRow.setVisibility(View.GONE);
        sms.performClick();
        ReqSendCode req = (ReqSendCode) events.get(1);
        assertEquals("13800000003", req.getMobile());
        // An sms tap sends type "1" and a voice tap sends "2"; MODULE_TYPE_B is sent as "2".
        assertEquals("1", req.getType());
        assertEquals("2", req.getModuleType());
        assertEquals(View.VISIBLE, voiceRow.getVisibility());
        voice.performClick();
        assertEquals("2", ((ReqSendCode) events.get(2)).getType());
    }

    @Test
    public void sentCodeDisablesBothAndCountsDownOnTheTappedOneUntilTheEnd() {
        // Time now moves only through advanceTimeBy; io and main-thread work runs at once on the
        // calling thread.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        util.onSendCodeResult(true, ReqSendCode.TYPE_VOICE);
        assertFalse(sms.isEnabled() || voice.isEnabled());
        // Counts over the virtual clock: after 1 s the voice button reads 60 s, and after 60 s it
        // reads 1 s with sms still disabled. At 61 s the label returns and both buttons are
        // enabled.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("重新发送(60s)", voice.getText().toString());
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        assertEquals("重新发送(1s)", voice.getText().toString());
        assertFalse(sms.isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("获取语音验证码", voice.getText().toString());
        assertTrue(sms.isEnabled() && voice.isEnabled());
    }
}
