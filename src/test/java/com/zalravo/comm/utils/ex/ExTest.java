/*
 * Tests static helpers in the ex package: StringUtil checks and parsing, CalendarUtil and DateUtil
 * formatting, CollectionUtil comma joining, and the ViewUtil Java facade. Several cases feed bad
 * input to check the fallback value (null, "", 0.00 or a given default) instead of an exception.
 */
package com.zalravo.comm.utils.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ExTest {

    /**
     * A valid mobile number has 11 digits starting with 1; a leading 2, 10 digits or null all
     * fail. Formatting strips the +86 prefix, spaces and dashes.
     */
    @Test
    public void mobileCheckAndPhoneFormat() {
        assertTrue(StringUtil.checkMobileNumber("13800138000"));
        assertFalse(StringUtil.checkMobileNumber("23800138000"));
        assertFalse(StringUtil.checkMobileNumber("1380013800"));
        assertFalse(StringUtil.checkMobileNumber(null));
        assertEquals("13800138000", StringUtil.formatPhoneNum("+86 138-0013-8000"));
    }

    @Test
    public void dateAndCalendarFormatting() throws Exception {
        Calendar c = StringUtil.toCalendar("2024-03-05", "yyyy-MM-dd");
        assertEquals("2024/03/05", CalendarUtil.getDefTime(c, "yyyy/MM/dd"));
        assertEquals("05.03.2024", DateUtil.getFormatTime(c.getTime(), "dd.MM.yyyy"));
        assertEquals(c.getTimeInMillis(), DateUtil.toCalendar(c.getTime()).getTimeInMillis());
        // An empty date string gives null, and a null calendar gives "". "qq" contains a letter
        // that SimpleDateFormat rejects, so the result is "" rather than an exception.
        assertNull(StringUtil.toCalendar("", "yyyy"));
        assertEquals("", CalendarUtil.getDefTime(null, "yyyy"));
        assertEquals("", DateUtil.getFormatTime(new Date(), "qq"));
    }

    @Test
    public void commaListsAndNumberText() {
        assertEquals("1,2,3", CollectionUtil.toCommaString(Arrays.asList(1, 2, 3)));
        // Empty strings from the mapper stay as empty slots between the commas, and splitting
        // keeps an empty middle item too.
        assertEquals("a!,,c!", CollectionUtil.toCommaString(Arrays.asList("a", "", "c"), s -> s.isEmpty() ? "" : s + "!"));
        assertEquals("", CollectionUtil.toCommaString(Collections.emptyList()));
        assertEquals(Arrays.asList("a", "", "b"), StringUtil.toCommaList("a,,b"));
        // Rounds down, so 1.239 gives 1.23, not 1.24; text that does not parse gives "0.00" and 7
        // is returned as the default.
        assertEquals("1.23", StringUtil.toDoubleRoundDownString("1.239", 2));
        assertEquals("0.00", StringUtil.toDoubleRoundDownString("abc", 2));
        assertEquals(7L, StringUtil.parseLong("x", 7));
    }

    @Test
    public void visibilityAndToastThroughTheJavaFacade() {
        View v = new View(RuntimeEnvironment.getApplication());
        // False maps to GONE, not INVISIBLE.
        ViewUtil.setVisible(v, false);
        assertEquals(View.GONE, v.getVisibility());
        assertFalse(ViewUtil.isVisible(v));
        ViewUtil.setVisible(v, true);
        assertTrue(ViewUtil.isVisibility(v));
        ViewUtil.showToast(v, "目的地最多3个");
        assertEquals("目的地最多3个", ShadowToast.getTextOfLatestToast());
    }
}
