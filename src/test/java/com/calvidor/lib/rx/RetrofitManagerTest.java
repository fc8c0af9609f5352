/*
 * Checks the threading of RetrofitManager.executeSigin and how HandleException maps failures to
 * codes. The first test runs one observable that returns the name of its own thread and one that
 * fails, then idles the main looper until both callbacks arrive. The second test feeds exceptions
 * to handleException and compares the codes.
 */
package com.calvidor.lib.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.exception.HttpCodeException;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    @Test
    public void resultAndFailureReachCallerOnMainThread() throws Exception {
        Object[] got = new Object[2];
        Thread[] on = new Thread[2];
        // The callable returns its own thread's name, so the success value shows the work ran off
        // the main thread, while on[0] shows delivery happened on it.
        RetrofitManager.executeSigin(Observable.fromCallable(() -> Thread.currentThread().getName()),
                new EmptyResult<String>() {
                    @Override
                    public void onSuccess(String s) {
                        got[0] = s;
                        on[0] = Thread.currentThread();
                    }
                });
        RetrofitManager.executeSigin(Observable.error(new ConnectException()), new EmptyResult<Object>() {
            @Override
            public void onFail(HandleException e) {
                got[1] = e;
                on[1] = Thread.currentThread();
            }
        });
        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // round so callbacks posted to it from the worker run; it stops once both slots are
        // filled.
        for (int i = 0; i < 500 && (got[0] == null || got[1] == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread main = Looper.getMainLooper().getThread();
        assertNotEquals(main.getName(), got[0]);
        assertSame(main, on[0]);
        assertSame(main, on[1]);
        assertEquals(HandleException.CONNECT_ERROR, ((HandleException) got[1]).getCode());
    }

    @Test
    public void errorsMapToCodes() {
        HandleException given = new HandleException(10009, "当前网络不可用");
        // An exception that is already a HandleException comes back as the same object, not
        // wrapped.
        assertSame(given, HandleException.handleException(given));
        Object[][] cases = {
                {new SocketTimeoutException(), 10003}, {new UnknownHostException(), 10004},
                {new SSLHandshakeException("bad"), 10005}, {new JsonSyntaxException("bad"), 10006},
                {new HttpCodeException(404, "Not Found"), 10007}, {new IllegalStateException(), 10001}};
        for (Object[] c : cases) {
            // The exception's toString is the failure message, so a wrong code names its case; an
            // exception of no listed kind, here IllegalStateException, maps to 10001.
            assertEquals(c[0].toString(), c[1], HandleException.handleException((Exception) c[0]).getCode());
        }
    }
}
