/*
 * Checks that the Robolectric application is ZczyApplication and that it sets up AppCacheManager.
 * Values of several types must survive building the cache again. onLoseToken must clear the cached
 * login whether it is called from a worker thread or the test thread, and even twice.
 */
package com.zalravo.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.data.entity.ELogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZczyApplicationTest {

    @Test
    public void startBuildsTheCacheThatKeepsValuesAcrossAReopen() {
        ZczyApplication app = (ZczyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppCacheManager.getApplication());
        ELogin login = new ELogin();
        login.setUserId("u1");
        assertTrue(AppCacheManager.putCache("BASE_URL", "http://127.0.0.1:1/", true));
        AppCacheManager.putCache("count", 7);
        AppCacheManager.putCache("on", true);
        AppCacheManager.putCache("LOGIN_KEY", login, true);

        new AppCacheManager.Builder(app).build(); // reopened as on a restart
        assertEquals("http://127.0.0.1:1/", AppCacheManager.getCache("BASE_URL", String.class));
        assertEquals(7, (int) AppCacheManager.getCache("count", Integer.class));
        assertTrue(AppCacheManager.getCache("on", Boolean.class));
        ELogin back = AppCacheManager.getCache("LOGIN_KEY", ELogin.class);
        assertEquals("u1", back.getUserId());
        // The cached login never had an SSO token set, and it comes back as an empty string rather
        // than null.
        assertEquals("", back.getSsoTokenId());
        assertEquals("none", AppCacheManager.getCache("missing", String.class, "none"));
    }

    @Test
    public void onLoseTokenRemovesTheLoginFromAnyThreadAndAgain() throws Exception {
        AppCacheManager.putCache("LOGIN_KEY", new ELogin(), true);
        ZczyApplication app = AppCacheManager.getApplication();
        // The first call runs on another thread and is joined, so the second call on the test
        // thread finds the login already removed and must not fail.
        Thread t = new Thread(() -> app.onLoseToken("401", "expired"));
        t.start();
        t.join();
        app.onLoseToken("401", "expired");
        assertNull(AppCacheManager.getCache("LOGIN_KEY", ELogin.class));
    }
}
