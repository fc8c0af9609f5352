/*
 * Exercises the location plugin through its channel, the way the Dart side calls it. Each test
 * sends a method through the Dart helper and awaits the reply. Location permissions are granted
 * first, and geocoding goes through the HostGeocoder shadow, whose static address list each test
 * fills. The tests cover the platform version, a single fix with its reverse-geocoded address,
 * picking a POI through the map screen and its result dialog, blank search handling, and
 * poiAddress searches. Several tests also use dart.top to check which screen is left open once the
 * answer has been sent.
 */
package com.zalravo.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.crm.Dart;
import com.example.crm.HostGeocoder;
import com.zalravo.location.libmap.DeliverAddressLocationListDialog;
import com.zalravo.location.libmap.LocationActicity;
import com.zalravo.location.libmap.MapActicity;
import com.zalravo.location.libmap.searchPoi.SearchPoiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class ZczyLocationBasedServicesPluginTest {
    /**
     * Every call goes to this channel name, so it has to match the name the plugin registers.
     */
    private static final String CHANNEL = "zczy_location_based_services";
    private Dart dart;

    @Before
    public void start() {
        // Both location permissions are granted up front, so calls that need location do not stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dart = new Dart();
    }

    @After
    public void end() {
        HostGeocoder.reset(); // the shadow's resetter is not run between classes
    }

    /**
     * Reads its arguments as key, value pairs, so args("android_apiKey", "k") gives
     * {android_apiKey=k} and args() gives an empty map. An odd count throws on the missing value.
     */
    private static Map<String, Object> args(String... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void getPlatformVersionAnswersTheRelease() {
        // The call is awaited for up to 1000 ms, and value holds the reply's payload.
        assertEquals("Android " + Build.VERSION.RELEASE, dart.await(dart.call(CHANNEL, "getPlatformVersion", null), 1000).value);
    }

    @Test
    public void singleLocationAnswersTheDevicePositionAndAddressThenFinishes() {
        // The fix is set as the last known GPS location, which is where singleLocation takes its
        // coordinates from.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("北京市");
        a.setLocality("北京市");
        a.setSubLocality("东城区");
        a.setThoroughfare("东长安街");
        a.setSubThoroughfare("1号");
        a.setFeatureName("天安门");
        // Queues the address for the geocoder shadow to return; end() empties the list again.
        HostGeocoder.addresses.add(a);

        Map<?, ?> answer = (Map<?, ?>) dart.await(dart.call(CHANNEL, "singleLocation", args("android_apiKey", "k")), 3000).value;

        // The map is copied into a TreeMap so its keys print in sorted order. formattedAddress
        // joins admin area, locality, sublocality, thoroughfare and sub-thoroughfare
        // (北京市+北京市+东城区+东长安街+1号), while the feature name comes back separately as POIName.
        assertEquals("{POIName=天安门, area=东城区, city=北京市, formattedAddress=北京市北京市东城区东长安街1号, "
                + "latitude=39.9087, longitude=116.3975, province=北京市}", new TreeMap<>(answer).toString());
        // Null means no LocationActicity remains once the answer is sent.
        assertNull(dart.top(LocationActicity.class));
    }

    @Test
    public void jumpSelectedPOILocationListsTheMatchesAndAnswersTheTappedOne() {
        // The reply is kept instead of awaited, because it only arrives after a result row is
        // tapped.
        Dart.Reply reply = dart.call(CHANNEL, "jumpSelectedPOILocation", args("android_apiKey", "k"));
        // Runs pending work so MapActicity is started and can be found with dart.top.
        dart.pump();
        MapActicity map = dart.top(MapActicity.class);
        ((EditText) map.findViewById(R.id.search_title)).setText(" 中国石油 ");
        // The query typed just before this carries surrounding spaces, and the search still
        // returns matches.
        map.findViewById(R.id.btn_search).performClick();
        dart.pump();

        DeliverAddressLocationListDialog dialog = (DeliverAddressLocationListDialog)
                map.getSupportFragmentManager().findFragmentByTag("DeliverAddressLocationListDialog");
        RecyclerView list = dialog.getView().findViewById(R.id.recycler_view);
        // The dialog's list is never laid out by a window here, so it is measured and laid out by
        // hand to create the rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // There are two matches; the second row is the one checked and tapped.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("中国石油加油站(机场高速站)", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("机场高速公路广州方向", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
        row.performClick();

        // The reply carries the tapped row's coordinates, with its title under searchAdress.
        assertEquals("{latitude=23.260212, longitude=113.283425, searchAdress=中国石油加油站(机场高速站)}",
                new TreeMap<>((Map<?, ?>) dart.await(reply, 1000).value).toString());
        // The map screen finishes once it has answered.
        assertNull(dart.top(MapActicity.class));
    }

    @Test
    public void blankQueryToastsTheHintAndSearchesNothingAndClearEmptiesTheField() {
        // Sent with no API key at all; the map screen still opens.
        dart.call(CHANNEL, "jumpSelectedPOILocation", args());
        dart.pump();
        MapActicity map = dart.top(MapActicity.class);
        EditText field = map.findViewById(R.id.search_title);
        field.setText("北京");
        // The clear button empties a field that had text in it.
        map.findViewById(R.id.btn_clear_address).performClick();
        assertEquals("", field.getText().toString());
        // A whitespace-only query counts as blank: the field's hint is shown as a toast and no
        // result dialog is added.
        field.setText("   ");
        map.findViewById(R.id.btn_search).performClick();
        dart.pump();
        assertEquals(field.getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertNull(map.getSupportFragmentManager().findFragmentByTag("DeliverAddressLocationListDialog"));
    }

    @Test
    public void poiAddressAnswersEveryMatchWithItsRegionAndCodes() {
        Map<?, ?> answer = (Map<?, ?>) dart.await(dart.call(CHANNEL, "poiAddress",
                args("android_apiKey", "k", "inputAddress", "北京站")), 3000).value;
        List<?> found = (List<?>) answer.get("address");
        assertEquals(1, found.size());
        // Each match carries its names and codes for province, city and area, along with its
        // title, detail and coordinates.
        assertEquals("{addressDetail=毛家湾胡同甲13号, addressTitle=北京站, area=东城区, areaCode=110101, city=北京市, "
                        + "cityCode=010, latitude=39.902842, longitude=116.427175, province=北京市, provinceCode=110000}",
                new TreeMap<>((Map<?, ?>) found.get(0)).toString());
        // The search screen finishes once it has answered.
        assertNull(dart.top(SearchPoiActivity.class));
    }

    @Test
    public void poiAddressWithNoMatchOrNoAddressGivenAnswersNothingAndStaysOpen() {
        // Each call is awaited for up to 500 ms. A null kind on both means neither call got an
        // answer, whether the address matched nothing or none was given.
        Dart.Reply none = dart.await(dart.call(CHANNEL, "poiAddress", args("android_apiKey", "k", "inputAddress", "火星基地")), 500);
        Dart.Reply missing = dart.await(dart.call(CHANNEL, "poiAddress", args()), 500);
        assertNull(none.kind);
        assertNull(missing.kind);
        // Since neither call answered, both left their SearchPoiActivity running.
        assertEquals(2, dart.running.stream().filter(c -> c.get() instanceof SearchPoiActivity).count());
    }
}
