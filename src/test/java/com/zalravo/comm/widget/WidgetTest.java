/*
 * Checks several small custom widgets, each built on the same Robolectric activity, through
 * clicks, focus changes, touch events, clipboard paste, measuring and a manually driven Rx clock.
 * Attributes are supplied with Robolectric's attribute-set builder instead of a layout file. The
 * shared events list records callback values in order, so each test can compare them with one
 * list. The countdown test swaps RxJava's global schedulers and restores them in a finally block.
 */
package com.zalravo.comm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Object> events = new ArrayList<>();

    @Test
    public void toolbarTakesItsXmlAttributesAndItsLeftLabelFinishesTheActivity() {
        // Builds the toolbar with a title and a right label taken from the attribute set.
        AppToolber bar = new AppToolber(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.zalravo.ui.R.attr.titleTxt, "标题")
                .addAttribute(com.zalravo.ui.R.attr.rightTxt, "保存").build());
        assertEquals("标题", bar.getTvTitle().getText().toString());
        assertEquals(4, bar.getChildCount()); // left, title, right and the divider
        // Adding a custom right view hides the text label that rightTxt set.
        bar.addRightCustomizeLayout(new View(activity));
        assertEquals(View.GONE, bar.getTvRight().getVisibility());
        bar.getTvLeft().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementRowTogglesOnTheBoxAndReportsTapsOnTheContent() {
        BaseCheckProtocolView row = new BaseCheckProtocolView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.check_title, "我已阅读并同意")
                .addAttribute(R.attr.check_content, "《服务协议》").build());
        row.setOnCheckListener(events::add);
        row.setOnClickContentListener(() -> events.add("content"));
        TextView content = row.findViewById(R.id.tv_content);
        assertEquals("《服务协议》", content.getText().toString());
        // Only the box toggles the row. The content tap reports "content" and the title tap adds
        // nothing, so events ends up as one check value followed by "content".
        row.findViewById(R.id.img_rb_2).performClick();
        content.performClick();
        row.findViewById(R.id.tv_title).performClick();
        assertEquals(List.of(true, "content"), events);
        assertTrue(row.getCheck());
    }

    @Test
    public void clearIconShowsOnlyWhileFocusedAndNotEmptyAndATapOnItClears() {
        EditTextCloseView et = new EditTextCloseView(activity, Robolectric.buildAttributeSet().build());
        EditTextCloseView other = new EditTextCloseView(activity, Robolectric.buildAttributeSet().build());
        LinearLayout box = new LinearLayout(activity);
        box.addView(et);
        box.addView(other);
        // Both edit fields sit in one layout so that focus can move from one to the other.
        activity.setContentView(box);
        et.setText("abc");
        // Index 2 is the right-hand drawable; with text but no focus it stays null.
        assertNull(et.getCompoundDrawables()[2]);
        et.requestFocus();
        assertNotNull(et.getCompoundDrawables()[2]);
        et.setText("");
        assertNull(et.getCompoundDrawables()[2]);
        et.setText("abc");
        et.measure(spec(500, EXACTLY), spec(100, EXACTLY));
        et.layout(0, 0, 500, 100);
        // x lies 2 px inside the right padding edge, where the right drawable sits. An ACTION_UP
        // there counts as a tap on the clear icon.
        float x = 500 - et.getPaddingRight() - 2;
        et.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 50, 0));
        assertEquals("", et.getText().toString());
        et.setText("abc");
        // Moving focus away removes the icon even though the field still has text.
        other.requestFocus();
        assertNull(et.getCompoundDrawables()[2]);
    }

    @Test
    public void pasteReplacesTheFieldUnlessPasteIsOff() {
        EditTextCloseView et = new EditTextCloseView(activity, Robolectric.buildAttributeSet().build());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "沪A12345"));
        et.setText("old");
        et.onTextContextMenuItem(android.R.id.paste);
        assertEquals("沪A12345", et.getText().toString());
        et.setText("old");
        et.setEnablePaste(false);
        // With paste turned off, the menu item is still reported as handled, but the text is left
        // unchanged.
        assertTrue(et.onTextContextMenuItem(android.R.id.paste));
        assertEquals("old", et.getText().toString());
    }

    @Test
    public void countdownRunsToTheFirstDeadlineStillAheadAndReportsCompletion() {
        TestScheduler clock = new TestScheduler();
        // Computation time only advances when the TestScheduler is driven. IO and main-thread work
        // run inline on trampoline, so their results are there before each assertion.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            RxTimeTextView tv = new RxTimeTextView(activity);
            long now = 1_000_000_000L;
            // The deadlines are checked in order. now - 5000 has already passed, so the countdown
            // targets now + 90,061,000 ms. That is 90,061 s, or 1 day + 3,600 + 60 + 1 s, shown as
            // 1天01时01分01秒.
            tv.startInterval(now, String.valueOf(now - 5_000), String.valueOf(now + 90_061_000L), String.valueOf(now + 200_000_000L));
            clock.triggerActions();
            assertEquals("1天01时01分01秒", tv.getText().toString());

            // All three deadlines (1, 2 and 3 ms) lie before now, so the text is cleared.
            tv.startInterval(now, "1", "2", "3");
            assertEquals("", tv.getText().toString());

            tv.setOnCompleteListener(() -> events.add("done"));
            // The deadline is two seconds ahead and the later ones are empty. One second in, the
            // text shows 00时00分01秒 without completing; the next second reaches zero and fires the
            // listener once.
            tv.startInterval(now, String.valueOf(now + 2_000), "", "");
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            assertEquals("00时00分01秒", tv.getText().toString());
            assertTrue(events.isEmpty());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            assertEquals("00时00分00秒", tv.getText().toString());
            assertEquals(List.of("done"), events);
        } finally {
            // The scheduler hooks are global, so they are reset even if an assertion fails.
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }

    private static int spec(int size, int mode) {
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

    @Test
    public void squareImageTakesItsWidthAsHeight() {
        SquareImageView iv = new SquareImageView(activity);
        // Measured EXACTLY at width 120 and height 30, the view still reports a height of 120.
        iv.measure(spec(120, EXACTLY), spec(30, EXACTLY));
        assertEquals(120, iv.getMeasuredHeight());
    }
}
