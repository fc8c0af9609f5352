/*
 * Reads an animation-list drawable resource with an XML pull parser into (drawable id, duration)
 * pairs. It then shows the frames one at a time on the ImageView, each frame posting the next
 * after its own duration. onStart runs once parsing has succeeded, and onComplete runs after the
 * last frame's time has passed.
 */
package com.zalravo.comm.widget.pulltorefresh;

import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an XML animation-list by hand: reads its frames (drawable, duration) and shows them one after another on
 * the ImageView, once, instead of loading them all into an AnimationDrawable.
 */
public class MyAnimationDrawable {

    /**
     * The attributes are read in the android namespace, as an animation-list writes them.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static void animateRawManuallyFromXML(@DrawableRes int resId, ImageView iv, Runnable onStart, Runnable onComplete) {
        List<int[]> frames = new ArrayList<>();
        try (XmlResourceParser parser = iv.getResources().getXml(resId)) {
            // Every item element becomes one frame, whatever element holds it.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // A missing drawable or duration becomes 0.
                    frames.add(new int[]{parser.getAttributeResourceValue(ANDROID, "drawable", 0),
                            parser.getAttributeIntValue(ANDROID, "duration", 0)});
                }
            }
        } catch (Exception e) {
            // If parsing fails, nothing is shown and neither callback runs.
            e.printStackTrace();
            return;
        }
        if (onStart != null) onStart.run();
        showFrame(frames, 0, iv, onComplete);
    }

    private static void showFrame(List<int[]> frames, int index, ImageView iv, Runnable onComplete) {
        if (index >= frames.size()) {
            if (onComplete != null) onComplete.run();
            return;
        }
        iv.setImageResource(frames.get(index)[0]);
        // Each step posts the next through the view after the current frame's duration, so the
        // chain runs on the view's thread; the index past the end ends it with onComplete.
        iv.postDelayed(() -> showFrame(frames, index + 1, iv, onComplete), frames.get(index)[1]);
    }
}
