/*
 * Checks the SMS-code model against a local HTTP server that really issues codes: the first send
 * for a mobile goes out at once, and later sends need the server's image code first. The model's
 * three callbacks are overridden to log into one list. The tests read that log, the server's
 * record of sent and image codes, and the model's toast. Both Rx schedulers are made synchronous
 * in setUp, so every model call has finished and logged its result before the next assertion runs.
 */
package com.zalravo.comm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravo.comm.data.request.ReqCheckCode;
import com.zalravo.comm.data.request.ReqSendCode;
import com.zalravo.comm.http.HttpBaseConfig;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SMSCodeModelTest {
    /**
     * Every request in this class uses this mobile, so the server's per-mobile code and image-code
     * records line up across calls.
     */
    private static final String MOBILE = "13800000001";
    private ApiServer server;
    /**
     * The log of callbacks, in the order the model fired them, e.g. "sent true 1" or "captcha
     * 13800000001".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The anonymous subclass writes one entry per callback; a failed code check has no override
     * here, so it adds nothing to the log.
     */
    private final SMSCodeModel model = new SMSCodeModel() {
        public void onShowImageVerifyCode(ReqSendCode req) {
            events.add("captcha " + req.getMobile());
        }

        public void onSendCode(boolean success, String type) {
            events.add("sent " + success + " " + type);
        }

        public void onCheckSuccess() {
            events.add("checked");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Trampoline runs IO and main-thread work inline on the test thread; without it the
        // assertions would run before the HTTP replies arrive.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = ApiServer.start(0);
        // Both base URLs point at the local server, so every model request reaches it.
        HttpBaseConfig.setConfig(server.url(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds a send request for MOBILE under module type A; only the type (SMS or voice) differs
     * between callers.
     */
    private static ReqSendCode req(String type) {
        ReqSendCode req = new ReqSendCode();
        req.setMobile(MOBILE);
        req.setType(type);
        req.setModuleType(ReqSendCode.MODULE_TYPE_A);
        return req;
    }

    @Test
    public void firstSendGoesOutWithoutCaptchaThenTheNextNeedsTheImageCode() throws Exception {
        // On the first request for this mobile, showImageVerifyCode skips the captcha and sends at
        // once; the log shows type "1" for SMS.
        model.showImageVerifyCode(req(ReqSendCode.TYPE_SMS));
        assertEquals(List.of("sent true 1"), events);
        String first = server.codeSentTo(MOBILE);
        assertTrue(first.matches("\\d{6}"));

        ReqSendCode voice = req(ReqSendCode.TYPE_VOICE);
        // The second send for the same mobile asks for the image code instead of sending anything.
        model.showImageVerifyCode(voice);
        assertEquals("captcha " + MOBILE, events.get(1));
        // The server still holds the first code, which proves the voice request never reached
        // sendVerifyCode on the server.
        assertEquals(first, server.codeSentTo(MOBILE)); // nothing sent yet

        voice.setImageCode("wrong");
        // A wrong image code makes the server refuse the send, which the model reports as failure
        // plus the server's message as a toast.
        model.sendVerifyCode(voice);
        assertEquals("sent false 2", events.get(2));
        assertEquals("图形验证码错误", model.getToast().getValue());

        // Fetching the image-code URL makes the server issue an image code for this mobile, and
        // imageCodeFor then reads it back.
        new URL(server.url() + "mms-app/mms/verifyCode/getImageVerifyCode?mobile=" + MOBILE).openStream().close();
        voice.setImageCode(server.imageCodeFor(MOBILE)); // what the captcha dialog passes on
        model.sendVerifyCode(voice);
        assertEquals("sent true 2", events.get(3));
    }

    @Test
    public void codeCheckPassesOnlyForTheCodeSentToThatMobile() {
        model.sendVerifyCode(req(ReqSendCode.TYPE_SMS));
        String code = server.codeSentTo(MOBILE);
        model.checkVerifyCode(new ReqCheckCode(MOBILE, code, ReqSendCode.MODULE_TYPE_A));
        assertEquals(List.of("sent true 1", "checked"), events);

        // Picks a six-digit value that cannot equal the sent code: 000000, unless that was the
        // code, then 111111.
        String wrong = code.equals("000000") ? "111111" : "000000";
        model.checkVerifyCode(new ReqCheckCode(MOBILE, wrong, ReqSendCode.MODULE_TYPE_A));
        // A failed check fires no callback, so the log stays at its two entries and only the toast
        // changes.
        assertEquals(2, events.size());
        assertEquals("验证码错误", model.getToast().getValue());
        // A code that was valid for MOBILE is refused for another mobile, so the server ties codes
        // to the mobile they were sent to.
        assertFalse(model.getCheckVerifyCode(new ReqCheckCode("13800000002", code, "1")).blockingFirst().success());
    }
}
