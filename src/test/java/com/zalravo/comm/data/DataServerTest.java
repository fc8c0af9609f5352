/*
 * Runs the comm module's cache, user and request services against an ApiServer on loopback.
 * RxJava's io and main schedulers are replaced by trampoline, so each request completes and
 * delivers before the call returns. Results land in got through into(), and calls() counts
 * requests by path, so tests can tell cache hits from server calls. login() caches an ELogin with
 * a server-issued token, which later requests send. Tests cover the city and phone caches, user
 * info merged into the login with role checks, switching to a boss account, and the login gate
 * with its lost-session path.
 */
package com.zalravo.comm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.calvidor.lib.AppCacheManager;
import com.calvidor.lib.rx.EmptyResult;
import com.zalravo.comm.CommServer;
import com.zalravo.comm.data.entity.ECity;
import com.zalravo.comm.data.entity.ELogin;
import com.zalravo.comm.data.entity.EUser;
import com.zalravo.comm.data.help.IUserServerKt;
import com.zalravo.comm.data.request.ReqCurrentTime;
import com.zalravo.comm.data.request.ReqSwitchUserBoss;
import com.zalravo.comm.data.role.IRelation;
import com.zalravo.comm.data.role.Relation;
import com.zalravo.comm.http.HttpBaseConfig;
import com.zalravo.comm.http.entity.BaseRsp;
import com.zalravo.comm.pluginserver.BaseServer;
import com.zalravo.comm.x5.X5WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataServerTest {
    /** A login plugin that records what it was asked to open. */
    public static class LoginPlugin extends BaseServer {
        /**
         * openLogin records its context and userAuthent the marker "authent", so a test can
         * compare the whole list of what was opened.
         */
        public final List<Object> opened = new ArrayList<>();

        public void openLogin(Context context) {
            opened.add(context);
        }

        public void userAuthent(Context context) {
            opened.add("authent");
        }
    }

    private ApiServer server;
    private final List<Object> got = new ArrayList<>();

    /** The API stand-in on loopback as the requests' base; requests run and deliver on the test thread. */
    public static ApiServer startApi() throws Exception {
        ApiServer server = ApiServer.start(0);
        // Both base URLs point at the loopback server, so every request in these tests goes to it.
        HttpBaseConfig.setConfig(server.url(), server.url());
        // With trampoline, work queued on io or main runs at once on the calling thread, so
        // assertions right after a call see its result.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        return server;
    }

    public static void stopApi(ApiServer server) {
        server.stop();
        // Clears the io override and resets the Android plugin, so later tests get the real
        // schedulers back.
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.reset();
    }

    @Before
    public void start() throws Exception {
        server = startApi();
    }

    @After
    public void stop() {
        stopApi(server);
        BaseServer.setLoginPluginServer(null);
    }

    private long calls(String endpoint) {
        // Counts received requests whose path ends with the given name, for example queryCityList.
        return server.received.stream().filter(c -> c.path.endsWith(endpoint)).count();
    }

    private <T> EmptyResult<T> into() {
        return new EmptyResult<T>() {
            public void onSuccess(T t) {
                got.add(t);
            }
        };
    }

    static ELogin login(ApiServer server, String userId, String userType) {
        ELogin login = new ELogin();
        login.setUserId(userId);
        login.setUserType(userType);
        // The token comes from the server's own session table, so requests carrying it are
        // accepted until it is replaced.
        login.setSsoTokenId(server.openSession(userId));
        CommServer.getUserServer().putCache(login);
        return login;
    }

    @Test
    public void launcherCacheKeepsTheCityTreeAndServerClockAndThePhoneIsCached() throws Exception {
        // Puts the server clock one hour ahead, so getSystemTime must follow the server and not
        // the device; the check allows five seconds of drift.
        server.clockOffset = 3_600_000;
        ICachServer cache = CommServer.getCacheServer();
        cache.launcherCache();
        cache.getCity(into());
        List<ECity> cities = (List<ECity>) got.get(0);
        assertEquals("江苏省", cities.get(1).getAreaName());
        assertEquals("苏州市", cities.get(1).getChildList().get(1).getAreaName());
        // Only one city request reaches the server.
        assertEquals(1, calls("queryCityList")); // the later reads come from city.json
        assertTrue(new File(AppCacheManager.getApplication().getCacheDir(), "city.json").length() > 100);
        assertEquals(3_600_000, cache.getSystemTime() - System.currentTimeMillis(), 5_000);

        cache.getCustomerPhone(into());
        cache.getCustomerPhone(into());
        // Both phone reads give the same value while the server sees one request, so the second
        // read comes from the cache.
        assertEquals(List.of("400-088-5566", "400-088-5566"), got.subList(1, 3));
        assertEquals(1, calls("queryCustomerServiceMobile"));
    }

    @Test
    public void unreadableCityFileIsReadFromTheServerAgain() throws Exception {
        File file = new File(AppCacheManager.getApplication().getCacheDir(), "city.json");
        // Text that is not JSON is not used as the tree: getCity fetches again and rewrites the
        // file with the server's tree.
        Files.writeString(file.toPath(), "<html>not json");
        CommServer.getCacheServer().getCity(into());
        assertEquals(2, ((List<?>) got.get(0)).size());
        assertTrue(Files.readString(file.toPath()).contains("浦东新区"));
    }

    @Test
    public void userInfoIsMergedIntoTheLoginAndGivesTheShipRoleTheDuplicateBranchHid() {
        IUserServer users = CommServer.getUserServer();
        assertFalse(users.isLogin());
        login(server, "u1", "1");
        users.queryUserInfo(into());
        EUser user = (EUser) got.get(0);
        assertEquals("true", server.received.get(0).headers.get("encrypt"));
        ELogin cached = users.getLogin();
        assertEquals("张三", cached.getMemberName());
        // The login's user type is replaced by the server's 8, which the role checks below read as
        // the primary ship role.
        assertEquals("8", cached.getUserType());
        assertEquals("13800000001", cached.getMobile());
        for (IRelation r : new IRelation[]{Relation.builder(user), cached.getRelation()}) {
            assertTrue(r.isPrimaryShip());
            assertFalse(r.isShipper());
        }
        cached.setUserType("14");
        cached.setSubFlag("1");
        IRelation fran = Relation.builder(cached);
        assertTrue(fran.isPrimaryFran() && fran.isFran() && fran.isChildAccount());
        assertFalse(fran.isShipper());
        cached.setUserType("1");
        cached.setExamineType("1");
        cached.setSubFlag("0");
        assertTrue(Relation.builder(cached).isSeniorShipper());
    }

    @Test
    public void switchingToABossCachesTheNewLoginAndAnUnknownBossIsRefused() throws Exception {
        ELogin before = login(server, "u1", "8");
        // sendRequest blocks for the reply; on success the returned login replaces the cached one,
        // with a new token.
        BaseRsp<ELogin> rsp = new ReqSwitchUserBoss("b1").sendRequest();
        assertTrue(rsp.success());
        ELogin after = CommServer.getUserServer().getLogin();
        assertEquals("b1", after.getCarrierBossId());
        assertEquals("李四", after.getCarrierBossUserName());
        assertNotEquals(before.getSsoTokenId(), after.getSsoTokenId());
        // The new login keeps, as getMac, the deviceId header the request sent.
        assertEquals(server.received.get(0).headers.get("deviceId"), after.getMac());
        assertTrue(CommServer.getUserServer().queryUserInfo().blockingFirst().getMobile().length() > 0);

        // An unknown boss gets a failure code and leaves the cached login on b1.
        assertEquals("MC300400", new ReqSwitchUserBoss("b2").sendRequest().getCode());
        assertEquals("b1", CommServer.getUserServer().getLogin().getCarrierBossId());
    }

    @Test
    public void loginGateRunsTheBlockOrOpensTheLoginAndALostSessionOpensItOnce() throws Exception {
        LoginPlugin plugin = new LoginPlugin();
        BaseServer.setLoginPluginServer(plugin);
        X5WebActivity activity = Robolectric.buildActivity(X5WebActivity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        // With no cached login, the block does not run and the plugin is asked to open the login
        // with the activity passed in.
        IUserServerKt.isLogin(activity, () -> { got.add("ran"); return Unit.INSTANCE; });
        assertEquals(List.of(activity), plugin.opened);
        assertTrue(got.isEmpty());

        ELogin login = login(server, "u1", "8");
        IUserServerKt.isLogin(activity, () -> { got.add("ran"); return Unit.INSTANCE; });
        assertEquals(List.of("ran"), got);
        assertEquals("u1", IUserServerKt.getLoginInfo().getUserId());

        // A token the server never issued makes the next request fail as a lost session. The
        // plugin then opens the login with the application context, and the cached login is
        // removed.
        login.setSsoTokenId("stale");
        CommServer.getUserServer().putCache(login);
        BaseRsp<?> rsp = new ReqCurrentTime().sendRequest();
        assertFalse(rsp.success() || rsp.success());
        assertEquals(List.of(activity, AppCacheManager.getApplication()), plugin.opened);
        assertFalse(CommServer.getUserServer().isLogin());
    }
}
