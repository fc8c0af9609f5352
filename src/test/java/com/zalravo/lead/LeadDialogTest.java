/*
 * Drives LeadDialog through a series of steps. Each step is a DataItem with a target view, a
 * layout and an optional next-button id. Each shown step's listener records its layout, so the
 * tests can compare the order of steps against clicks on the next button or on the dialog's frame.
 * A separate test checks EnumLocation.location, which places a view against a rectangle.
 */
package com.zalravo.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LeadDialogTest {
    /**
     * Two framework layouts serve as step layouts, so no app layout is needed; STEP1's text1
     * doubles as the next button.
     */
    private static final int STEP1 = android.R.layout.simple_list_item_1, STEP2 = android.R.layout.simple_list_item_2;
    private final List<Integer> shown = new ArrayList<>();
    private Activity activity;
    private View target;
    private LeadDialog lead;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        target = new View(activity);
        activity.setContentView(target);
        lead = new LeadDialog(activity);
    }

    private DataItem step(View target, int layout, int next) {
        DataItem item = new DataItem();
        item.target = target;
        item.layOutId = layout;
        item.nextId = next;
        // Runs when a step is shown. It checks that the view handed over is the frame's only
        // current child, then records the step's layout id.
        item.listener = (dialog, data, rect, view) -> {
            assertEquals(view, lead.frameLayout.getChildAt(0));
            shown.add(data.layOutId);
        };
        return item;
    }

    /**
     * showLead does not show the dialog at once; it only appears after the main looper has run 370
     * ms of posted work, and both sides of that are asserted.
     */
    private void show() {
        lead.showLead();
        assertFalse(lead.isShowing());
        ShadowLooper.idleMainLooper(370, TimeUnit.MILLISECONDS);
        assertTrue(lead.isShowing());
    }

    @Test
    public void showsTwoStepsInOrderThenCloses() {
        assertTrue(Modifier.isPublic(LeadDialog.class.getModifiers())); // an app creates it from its own package
        // setData chains and keeps the steps in the order added; the first step names text1 as its
        // next button, and the second passes 0.
        lead.setData(step(target, STEP1, android.R.id.text1)).setData(step(target, STEP2, 0));
        show();
        assertEquals(Arrays.asList(STEP1), shown);
        // Clicking text1 inside the first step's layout moves on. A child count of 1 afterwards
        // shows the second step replaced the first instead of being stacked on it.
        lead.frameLayout.findViewById(android.R.id.text1).performClick();
        assertEquals(Arrays.asList(STEP1, STEP2), shown);
        assertEquals(1, lead.frameLayout.getChildCount());
        // Clicking the frame while the last step shows closes the dialog.
        lead.frameLayout.performClick();
        assertFalse(lead.isShowing());
    }

    @Test
    public void stepWithoutTargetIsPassedOver() {
        // The first frame click moves onto the targetless middle step without calling its
        // listener, so shown stays [STEP1]. Only the second click brings up the third step's
        // STEP2.
        lead.setData(step(target, STEP1, 0)).setData(step(null, STEP2, 0)).setData(step(target, STEP2, 0));
        show();
        lead.frameLayout.performClick();
        assertEquals(Arrays.asList(STEP1), shown);
        lead.frameLayout.performClick();
        assertEquals(Arrays.asList(STEP1, STEP2), shown);
    }

    @Test
    public void locationAlignsViewWithSideOrCentreOfRect() {
        View view = new View(activity);
        view.setMinimumWidth(50);
        view.setMinimumHeight(20);
        Rect related = new Rect(100, 200, 300, 260);
        // With the view's 50x20 minimums and a 200x60 rect at (100,200), CENTER gives x = 100 +
        // (200-50)/2 = 175 and y = 200 + (60-20)/2 = 220. RIGHT_BOTTOM gives 300-50 = 250 and
        // 260-20 = 240, and LEFT_TOP is the rect's own corner.
        assertEquals(new Point(175, 220), EnumLocation.location(EnumLocation.CENTER, related, view));
        assertEquals(new Point(250, 240), EnumLocation.location(EnumLocation.RIGHT_BOTTOM, related, view));
        assertEquals(new Point(100, 200), EnumLocation.location(EnumLocation.LEFT_TOP, related, view));
    }
}
