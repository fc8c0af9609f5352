/*
 * Robolectric tests for the dialogs opened through TimePickerUtil.INSTANCE. Each test passes a
 * callback that stores its result in got or month, then fetches the newest dialog after draining
 * the main looper. It turns wheels with synthetic drags and presses buttons found by id. Wheels
 * are collected by a depth-first walk of the dialog's decor view, so a wheel's index is its
 * position in the layout tree.
 */
package com.zalravo.comm.widget.pickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.pickerview.widget.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimePickerUtilTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final Date[] got = new Date[2];
    private final int[] month = new int[2];

    /**
     * Builds a local-time Date whose seconds and milliseconds are zero. clear() drops the current
     * time's fields so equality with the picker's result is exact. m is 1-based, so at(2024, 3,
     * 10, 9, 30) is 10 March at 9:30.
     */
    private static Date at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTime();
    }

    private static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Visits a parent before its children, so the list order follows the layout order.
     */
    private static void wheels(View v, List<PickerView> out) {
        if (v instanceof PickerView) out.add((PickerView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** Drags wheel {@code index} up by {@code rows} rows (down for negative) and lets it settle. */
    private static void drag(Dialog dialog, int index, int rows) {
        List<PickerView> list = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), list);
        PickerView wheel = list.get(index);
        // row is a fifth of the wheel's height, and the finger moves rows × row up from the
        // centre. With a 500 px wheel and rows = 3, it ends at 250 − 300 = −50.
        float row = wheel.getHeight() / 5f, y0 = wheel.getHeight() / 2f, y1 = y0 - rows * row;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 5, (y0 + y1) / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 5, y1, 0));
        // The same point repeated 840 ms later makes the gesture end at rest rather than in
        // mid-swipe.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 5, y1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 910, MotionEvent.ACTION_UP, 5, y1, 0));
        // One second of looper time lets the wheel finish settling before the next drag or read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void dateTimePickerReturnsTheScrolledDateAndMinute() {
        TimePickerUtil.INSTANCE.showComm(activity, "到场时间", at(2024, 3, 10, 9, 30).getTime(), d -> { got[0] = d; return null; });
        Dialog dialog = dialog();
        assertEquals("到场时间", ((TextView) dialog.findViewById(R.id.picker_title)).getText().toString());
        // Wheel 0 dragged down two rows moves the day from 10 to 8. Wheel 2 dragged up three rows
        // moves the minute from 30 to 33. The hour wheel stays at 9, giving the expected 8 March
        // 9:33.
        drag(dialog, 0, -2);
        drag(dialog, 2, 3);
        dialog.findViewById(R.id.picker_confirm).performClick();
        assertEquals(at(2024, 3, 8, 9, 33), got[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void monthPickerReturnsYearAndMonthFromOne() {
        // The start time is null, and the expected year and month are worked out from the current
        // date below.
        TimePickerUtil.INSTANCE.showMonth(activity, "月份", null, (y, m) -> { month[0] = y; month[1] = m; return null; });
        Dialog dialog = dialog();
        drag(dialog, 1, -1);
        dialog.findViewById(R.id.picker_confirm).performClick();
        Calendar now = Calendar.getInstance();
        // the month wheel holds only this year's months of the window
        if (now.get(Calendar.MONTH) > 0) now.add(Calendar.MONTH, -1);
        assertEquals(now.get(Calendar.YEAR), month[0]);
        // The callback's month is 1-based, hence Calendar's 0-based MONTH plus one.
        assertEquals(now.get(Calendar.MONTH) + 1, month[1]);
    }

    @Test
    public void startEndPickerTakesStartThenEndFiveHoursLater() {
        // Start and end are set on the same wheels in two steps. The first press of next fixes the
        // start and moves the highlight to end. The second press fixes the end and closes the
        // dialog.
        TimePickerUtil.INSTANCE.showStartEnd(activity, at(2024, 3, 10, 9, 30).getTime(), (s, e) -> { got[0] = s; got[1] = e; return null; });
        Dialog dialog = dialog();
        TextView next = dialog.findViewById(R.id.picker_next), start = dialog.findViewById(R.id.picker_start),
                end = dialog.findViewById(R.id.picker_end);
        assertTrue(start.isSelected());
        // Wheel 1 dragged up one row moves the start hour from 9 to 10, giving 10:30.
        drag(dialog, 1, 1);
        next.performClick();
        // Nothing is delivered until both ends are chosen.
        assertNull(got[0]);
        assertEquals("确定", next.getText().toString());
        assertTrue(end.isSelected() && !start.isSelected() && dialog.isShowing());
        // The end wheels begin five hours after the chosen start, at 15:30. Wheel 2 dragged up two
        // rows makes the end 15:32.
        drag(dialog, 2, 2);
        next.performClick();
        assertEquals(at(2024, 3, 10, 10, 30), got[0]);
        assertEquals(at(2024, 3, 10, 15, 32), got[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesAndReturnsNothing() {
        // A null start time is accepted. Cancel closes the dialog without calling back, so got[0]
        // stays null.
        TimePickerUtil.INSTANCE.showComm(activity, "t", null, d -> { got[0] = d; return null; });
        Dialog dialog = dialog();
        dialog.findViewById(R.id.picker_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(got[0]);
    }
}
