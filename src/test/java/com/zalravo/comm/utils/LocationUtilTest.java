/*
 * Tests LocationUtil.getSingleLocationClient under Robolectric, with HostGeocoder installed as the
 * geocoder shadow. A network fix is planted in the shadowed LocationManager and an address is
 * queued in HostGeocoder.addresses. Together these must come back as exactly one AMapLocation
 * carrying error code 0, the fix's coordinates and the address fields. Before each test, privacy
 * consent is given to the AMap client and both location permissions are granted.
 */
package com.zalravo.comm.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.example.crm.HostGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class LocationUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every callback delivery, so the test can count them as well as read them.
     */
    private final List<AMapLocation> results = new ArrayList<>();

    /**
     * Both privacy calls and the permission grant happen before the test creates any location
     * client.
     */
    @Before
    public void consentAndPermissions() {
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    /**
     * Moves the main looper's clock ahead ten seconds, running every task posted or delayed within
     * that window, which is when the answer arrives.
     */
    private void waitTenSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void singleLocationAnswersOnceWithTheDeviceFixAndItsAddress() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setThoroughfare("人民大道");
        address.setSubThoroughfare("200号");
        address.setFeatureName("人民广场");
        HostGeocoder.addresses.add(address);

        LocationUtil.getSingleLocationClient(app, results::add);
        // The answer is not delivered synchronously: nothing has arrived when the call returns.
        assertTrue(results.isEmpty());
        waitTenSeconds();

        // Exactly one result after the wait: a single-location request answers once, not
        // repeatedly.
        assertEquals(1, results.size());
        AMapLocation location = results.get(0);
        assertEquals(0, location.getErrorCode());
        assertEquals(31.2304, location.getLatitude(), 1e-9);
        assertEquals(121.4737, location.getLongitude(), 1e-9);
        // One joined string checks the mapping in order: admin area to province, locality to city,
        // sub-locality to district, thoroughfare to street, sub-thoroughfare to street number, and
        // feature name to POI name.
        assertEquals("上海市|上海市|黄浦区|人民大道|200号|人民广场", String.join("|", location.getProvince(),
                location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNum(),
                location.getPoiName()));
    }
}
