package com.example.crm;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start: MainActivity under Robolectric on the Flutter stand-in, with this class playing the Dart side.
 * {@code mvn -B test -Dtest=Start -Dcalls='channel/method {json args}; channel/method ...'} sends each call in turn,
 * prints its reply and every call Android sends back to Dart. {@code -Dwait=ms} bounds the wait for one reply.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final Pattern CALL = Pattern.compile("\\s*([\\w.]+)/(\\w+)\\s*(.*?)\\s*(?:;(?=\\s*[\\w.]+/\\w+)|$)",
            Pattern.DOTALL);

    @Test
    public void run() {
        Dart dart = new Dart();
        System.out.println("MainActivity started; plugins on the engine: "
                + dart.engine.getPlugins().has(com.example.zczy_image_viewer.ZczyImageViewerPlugin.class));
        dart.onAndroidCall = call -> System.out.println("<- Android calls Dart: " + call.method + " " + call.arguments);
        long wait = Long.getLong("wait", 5000);
        Matcher m = CALL.matcher(System.getProperty("calls", ""));
        while (m.find() && m.end() > m.start()) {
            Object args = m.group(3).isEmpty() ? null : plain(new Gson().fromJson(m.group(3), Object.class));
            System.out.println("-> Dart calls " + m.group(1) + "/" + m.group(2) + " " + args);
            Dart.Reply reply = dart.await(dart.call(m.group(1), m.group(2), args), wait);
            System.out.println("<- reply: " + reply);
        }
        dart.pump();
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
        if (json instanceof Double && (Double) json == Math.rint((Double) json)) return ((Double) json).intValue();
        return json;
    }
}
