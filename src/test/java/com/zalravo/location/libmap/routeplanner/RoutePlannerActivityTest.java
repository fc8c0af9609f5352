/*
 * Tests the route planning screen that jumpRoutePlanning opens. The Dart helper's handler answers
 * each fatchPointsLocationList request by sending one station back with sendDataToRoutePlanning
 * and records the requested type in asked. Opening the screen therefore asks for type "0" and
 * leads to the station, start and end markers and three route panels. Further tests check mode
 * taps, a station tap answered as pointsClick, a failed route search, a station without a
 * longitude, and the grant and deny paths through AndPermission's BridgeActivity.
 */
package com.zalravo.location.libmap.routeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.crm.Dart;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.zalravo.location.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RoutePlannerActivityTest {
    private static final String CHANNEL = "zczy_location_based_services";
    /**
     * START and END match the coordinates open() sends, and STATION matches the point the handler
     * sends back with the default longitude.
     */
    private static final LatLng START = new LatLng(39.9, 116.4), STATION = new LatLng(39.95, 116.45), END = new LatLng(40.0, 116.5);
    private final List<String> asked = new ArrayList<>();
    /**
     * Sent as the station's longitude unless a test sets it to null, which leaves the key out.
     */
    private String longitude = "116.45";
    private Dart dart;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dart = new Dart();
        // The Dart side answers each request for points with one station.
        dart.onAndroidCall = call -> {
            // Any other call from Android to Dart is ignored.
            if (!call.method.equals("fatchPointsLocationList")) return;
            asked.add(String.valueOf(((Map<?, ?>) call.arguments).get("type")));
            Map<String, String> p = new HashMap<>();
            p.put("showTitle", "7.85");
            p.put("operationId", "s1");
            p.put("operationName", "中石化东站");
            p.put("latitude", "39.95");
            if (longitude != null) p.put("longitude", longitude);
            Map<String, Object> a = new HashMap<>();
            a.put("pointsList", new ArrayList<>(Arrays.asList(p)));
            // The points go back on the same channel, as a Dart-side call to the screen.
            dart.call(CHANNEL, "sendDataToRoutePlanning", a);
        };
    }

    @After
    public void end() {
        dart.running.forEach(c -> c.pause().stop().destroy()); // leaves no screen on the event bus
    }

    /**
     * Leaves the API key out when key is null. Start and end longitude are fixed, and only the end
     * latitude varies. jumpRoutePlanning is expected to give no answer within 1000 ms, and the
     * screen on top is returned.
     */
    private RoutePlannerActivity open(String endLatitude, String key) {
        Map<String, Object> a = new HashMap<>();
        if (key != null) a.put("android_apiKey", key);
        a.put("startLatitude", "39.9");
        a.put("startLongitude", "116.4");
        a.put("endLatitude", endLatitude);
        a.put("endLongitude", "116.5");
        assertNull(dart.await(dart.call(CHANNEL, "jumpRoutePlanning", a), 1000).kind);
        return dart.top(RoutePlannerActivity.class);
    }

    /**
     * Each panel's text is followed by '|', so six empty panels read "||||||".
     */
    private static String panels(RoutePlannerActivity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(((TextView) a.findViewById(id)).getText()).append('|');
        return s.toString();
    }

    /** The point on the map view just above a coordinate, where a marker anchored at its foot shows. */
    private static Point above(MapView map, LatLng at) {
        Point p = map.getMap().getProjection().toScreenLocation(at);
        p.y -= 5;
        return p;
    }

    @Test
    public void dartPointsGiveStationStartEndMarkersAndAllThreeRoutePanels() {
        RoutePlannerActivity a = open("40.0", "k");
        assertEquals(Arrays.asList("0"), asked);
        MapView map = a.findViewById(R.id.mapView);
        // The map is drawn into a bitmap so that the marker colour can be read at each point.
        Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(b));
        int[] colours = new int[3];
        LatLng[] at = {START, STATION, END};
        // Samples START, STATION and END in that order, one pixel above each, via above().
        for (int i = 0; i < 3; i++) colours[i] = b.getPixel(above(map, at[i]).x, above(map, at[i]).y);
        assertEquals("[-13715381, -11499780, -1754827]", Arrays.toString(colours)); // start, "¥7.85" tag, end
        // Distance and time pairs read in fast, distance and money order.
        assertEquals("14.01公里|0小时14分钟|14.01公里|0小时14分钟|14.01公里|0小时14分钟|", panels(a, R.id.fastDisTv,
                R.id.fastTimeTv, R.id.disDisTv, R.id.disTimeTv, R.id.moneyDisTv, R.id.moneyTimeTv));
    }

    @Test
    public void modeTapAsksDartForItsPointsAndHighlightsIt() {
        RoutePlannerActivity a = open("40.0", "k");
        // Tapping the distance mode asks Dart again with type "2". Its text then takes the
        // 0xFF5086FC colour, while the fast panel turns 0xFF666666.
        a.findViewById(R.id.disLayout).performClick();
        dart.pump();
        assertEquals(Arrays.asList("0", "2"), asked);
        TextView dis = a.findViewById(R.id.disDisTv), fast = a.findViewById(R.id.fastDisTv);
        assertEquals(0xFF5086FC, dis.getCurrentTextColor());
        assertEquals(0xFF666666, fast.getCurrentTextColor());
    }

    @Test
    public void stationMarkerTapAnswersPointsClickAndFinishes() {
        RoutePlannerActivity a = open("40.0", "k");
        MapView map = a.findViewById(R.id.mapView);
        Point p = above(map, STATION);
        // A single ACTION_UP at the station marker's pixel is enough to register as a marker tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
        dart.pump();
        // The newest call from Android to Dart is pointsClick, carrying the station's fields
        // exactly as the handler sent them.
        assertEquals("pointsClick", dart.receivedCalls.get(dart.receivedCalls.size() - 1).method);
        assertEquals("{latitude=39.95, longitude=116.45, operationId=s1, operationName=中石化东站, showTitle=7.85}",
                new TreeMap<>((Map<?, ?>) dart.receivedCalls.get(dart.receivedCalls.size() - 1).arguments).toString());
        // The screen finishes after answering the tap.
        assertNull(dart.top(RoutePlannerActivity.class));
    }

    @Test
    public void failedRouteSearchWithoutAKeyLeavesThePanelsEmpty() {
        RoutePlannerActivity a = open("95.0", null); // out of range: the search answers (null, 1901)
        // Points are still requested even though the route search fails.
        assertEquals(Arrays.asList("0"), asked);
        assertEquals("||||||", panels(a, R.id.fastDisTv, R.id.fastTimeTv, R.id.disDisTv, R.id.disTimeTv,
                R.id.moneyDisTv, R.id.moneyTimeTv));
    }

    @Test
    public void stationWithoutALongitudeStillGetsTheRoutePanels() {
        // The handler now leaves longitude out of the station it sends.
        longitude = null;
        RoutePlannerActivity a = open("40.0", "k");
        assertEquals("14.01公里|14.01公里|14.01公里|", panels(a, R.id.fastDisTv, R.id.disDisTv, R.id.moneyDisTv));
    }

    /** Location is asked while Dart's points come; the user answers AndPermission's bridge. */
    private RoutePlannerActivity openAndAnswerLocation(boolean grant) {
        // Location is denied first, so opening the screen goes through AndPermission's bridge.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RoutePlannerActivity a = open("40.0", "k");
        assertEquals(Arrays.asList("0"), asked);
        BridgeActivity bridge = dart.top(BridgeActivity.class);
        PermissionsRequest r = shadowOf(bridge).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED. Granting also grants the
        // permissions to the app so later checks pass, while denying fills every entry with
        // PERMISSION_DENIED.
        int[] results = new int[r.requestedPermissions.length];
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        // Waits on a Reply that no call is tied to, for up to 500 ms, so the screen can handle the
        // permission answer.
        dart.await(new Dart.Reply(), 500);
        return a;
    }

    @Test
    public void pointsThatCameWhileLocationWasAskedAreRoutedOnceGranted() {
        RoutePlannerActivity a = openAndAnswerLocation(true);
        assertEquals("14.01公里|14.01公里|14.01公里|", panels(a, R.id.fastDisTv, R.id.disDisTv, R.id.moneyDisTv));
        // A loading dialog was shown and is closed once the route is planned.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedLocationShowsNoEndlessLoading() {
        openAndAnswerLocation(false);
        assertEquals("请给予相应权限", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so no loading indicator is left spinning.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
