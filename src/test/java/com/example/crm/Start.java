package com.example.crm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start: MainActivity under Robolectric on the Flutter stand-in, with this class playing the Dart side.
 * {@code mvn -B test -Dtest=Start -Dcalls='channel/method {json args}; channel/method ...'} sends each call in turn,
 * prints its reply and every call Android sends back to Dart. {@code -Dwait=ms} bounds the wait for one reply.
 * {@code -Dlocation=lat,lng[,province,city,district,street,number,place]} gives the device that last known fix and
 * the Geocoder that address; the location permissions are granted, as the user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class Start {
    /**
     * A ";" ends a call only when another channel/method follows, so semicolons inside JSON
     * arguments stay; "a/b {"x":"1;2"}; c/d" gives two calls.
     */
    private static final Pattern CALL = Pattern.compile("\\s*([\\w.]+)/(\\w+)\\s*(.*?)\\s*(?:;(?=\\s*[\\w.]+/\\w+)|$)",
            Pattern.DOTALL);

    @Test
    public void run() {
        device(System.getProperty("location", ""));
        Dart dart = new Dart();
        System.out.println("MainActivity started; plugins on the engine: "
                + dart.engine.getPlugins().has(com.example.zczy_image_viewer.ZczyImageViewerPlugin.class));
        dart.onAndroidCall = call -> System.out.println("<- Android calls Dart: " + call.method + " " + call.arguments);
        long wait = Long.getLong("wait", 5000);
        Matcher m = CALL.matcher(System.getProperty("calls", ""));
        while (m.find() && m.end() > m.start()) {
            // Empty arguments send null; otherwise the JSON goes through plain so its types match
            // what the Flutter codec delivers.
            Object args = m.group(3).isEmpty() ? null : plain(new Gson().fromJson(m.group(3), Object.class));
            System.out.println("-> Dart calls " + m.group(1) + "/" + m.group(2) + " " + args);
            Dart.Reply reply = dart.await(dart.call(m.group(1), m.group(2), args), wait);
            System.out.println("<- reply: " + reply);
        }
        // The final pump runs what the last reply left pending.
        dart.pump();
    }

    private static void device(String location) {
        Context app = RuntimeEnvironment.getApplication();
        // The permissions are granted even when no location is given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (location.isEmpty()) return;
        // The -1 limit keeps trailing empty fields, so "1,2,,x" still has four parts.
        String[] p = location.split(",", -1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(p[0].trim()));
        fix.setLongitude(Double.parseDouble(p[1].trim()));
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // With only lat,lng the Geocoder has no address and answers an empty list.
        if (p.length <= 2) return;
        Address a = new Address(Locale.CHINA);
        // Pads to six with nulls and drops extras: "1,2,P,C" gives [P, C, null, null, null, null].
        String[] parts = Arrays.copyOf(Arrays.copyOfRange(p, 2, p.length), 6);
        a.setAdminArea(parts[0]);
        a.setLocality(parts[1]);
        a.setSubLocality(parts[2]);
        a.setThoroughfare(parts[3]);
        a.setSubThoroughfare(parts[4]);
        a.setFeatureName(parts[5]);
        HostGeocoder.addresses.add(a);
    }

    /** JSON as Flutter's codec hands it over: HashMap, ArrayList, Integer where whole. */
    private static Object plain(Object json) {
        if (json instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            ((Map<?, ?>) json).forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
        if (json instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) json) list.add(plain(o));
            return list;
        }
        // Gson reads every number as Double; whole ones become Integer, so 3.0 is sent as 3 and
        // 2.5 stays a Double.
        if (json instanceof Double && (Double) json == Math.rint((Double) json)) return ((Double) json).intValue();
        return json;
    }
}
