/*
 * Sends real requests through the request base class to a local API server and checks what arrives
 * there: path, headers and JSON body. It also covers how failures map to codes, including no
 * active network, an HTTP error status, an unreachable host with and without a working ping, and a
 * session the server rejects. tearDown puts back the shared log listener and ping address, because
 * those are static and would otherwise carry over into the next test.
 */
package com.zalravo.comm.http.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.exception.HttpCodeException;
import com.calvidor.lib.http.DefaultLiveNetworkMonitor;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.data.request.ReqSendCode;
import com.zalravo.comm.http.HttpBaseConfig;
import com.zalravo.comm.http.HttpLogListener;
import com.zalravo.comm.http.NewHttpClientService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BaseNewRequestTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        HttpBaseConfig.setConfig(server.url(), server.url());
    }

    @After
    public void stop() {
        server.stop();
        NewHttpClientService.setLogListener(null);
        // Restores the default ping address that two of the tests below overwrite.
        DefaultLiveNetworkMonitor.pingAddress = "223.5.5.5";
    }

    private static ReqSendCode sendCode(String mobile) {
        ReqSendCode req = new ReqSendCode();
        req.setMobile(mobile);
        req.setType(ReqSendCode.TYPE_SMS);
        req.setModuleType(ReqSendCode.MODULE_TYPE_A);
        return req;
    }

    /**
     * Returns the exception that sendRequest throws, cast to HandleException; a request that
     * succeeds fails the test with an AssertionError.
     */
    private static HandleException failure(BaseNewRequest<?> req) {
        try {
            req.sendRequest();
        } catch (Exception e) {
            return (HandleException) e;
        }
        throw new AssertionError("no failure");
    }

    @Test
    public void sendCodeReachesTheServerWithHeadersAndBodyAndReadsTheTypedReply() throws Exception {
        BaseRsp<ResultData> rsp = sendCode("13800000000").sendRequest();
        assertTrue(rsp.success());
        assertEquals("0000", rsp.getCode());
        assertTrue(server.codeSentTo("13800000000").matches("\\d{6}"));
        ApiServer.Call call = server.received.get(0);
        assertEquals("mms-app/mms/verifyCode/sendVerifyCode", call.path);
        assertEquals("ANDROID", call.headers.get("clientType"));
        assertEquals("3", call.headers.get("loginChannel"));
        assertEquals("1.0.102", call.headers.get("currentVersion"));
        // The mac header carries the same value as the non-empty deviceId.
        assertEquals(call.headers.get("deviceId"), call.headers.get("mac"));
        assertFalse(call.headers.get("deviceId").isEmpty());
        assertTrue(call.headers.get("time").length() > 8);
        // No login is cached, so no session token header is sent.
        assertNull(call.headers.get("ssoTokenId"));
        // The body is compared as an exact string, so both field order and the fixed plateFormType
        // and userClientType values count.
        assertEquals("{\"type\":\"1\",\"mobile\":\"13800000000\",\"plateFormType\":\"1\",\"userClientType\":\"3\",\"moduleType\":\"1\"}",
                call.body.toString());

        // The server rejects the malformed mobile "123" in its reply, so the task emits a failed
        // response with code MC100001 instead of an error.
        BaseRsp<ResultData> refused = sendCode("123").getTask().blockingFirst();
        assertFalse(refused.success());
        assertEquals("MC100001", refused.getCode());
    }

    @Test
    public void noConnectionFailsWith10009BeforeSending() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with 10009, and the empty server log shows it
        // was never sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(10009, failure(sendCode("13800000000")).getCode());
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void httpErrorStatusIsMappedAndReported() {
        List<HttpCodeException> reported = new ArrayList<>();
        NewHttpClientService.setLogListener(new HttpLogListener() {
            public void logHttp(String message) {
            }

            public void logRequest(BaseNewRequest<?> request) {
            }

            public void exceptionRequest(BaseNewRequest<?> request, HttpCodeException e) {
                reported.add(e);
            }
        });
        // An anonymous subclass with a path the server does not serve gets 404; the caller sees
        // HTTP_ERROR, while the listener is given the raw status.
        HandleException e = failure(new BaseNewRequest<BaseRsp<ResultData>>("mms-app/mms/none") {});
        assertEquals(HandleException.HTTP_ERROR, e.getCode());
        assertEquals(404, reported.get(0).getCode());
    }

    @Test
    public void networkFailureKeepsItsCodeWhenThePingAnswersAndIs10010WhenItFails() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, which leaves a port where nothing is listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpBaseConfig.setConfig("http://127.0.0.1:" + closedPort + "/", "");
        DefaultLiveNetworkMonitor.pingAddress = "127.0.0.1"; // the network is up, the server is down
        assertEquals(HandleException.CONNECT_ERROR, failure(sendCode("13800000000")).getCode());
        DefaultLiveNetworkMonitor.pingAddress = ""; // no address: the ping fails without sending anything
        assertEquals(10010, failure(sendCode("13800000000")).getCode());
    }

    @Test
    public void logOutCodeForAnUnknownSessionEndsIt() throws Exception {
        ELogin login = new ELogin();
        login.setSsoTokenId("stale-token");
        login.setUserId("u9");
        // A cached login with a token the server does not know makes the server answer 401.
        AppCacheManager.putCache("LOGIN_KEY", login, true);
        BaseRsp<ResultData> rsp = sendCode("13800000000").sendRequest();
        assertEquals("stale-token", server.received.get(0).headers.get("ssoTokenId"));
        assertFalse(rsp.success());
        assertEquals("401", rsp.getCode());
        // The 401 reply removes the cached login.
        assertNull(AppCacheManager.getCache("LOGIN_KEY", ELogin.class));
        // codeSentTo returns null here, which shows the server sent no code for a session it
        // refused.
        if (server.codeSentTo("13800000000") != null) fail("a refused session sent a code");
    }
}
