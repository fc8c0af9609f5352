/*
 * Checks that UtilSoftKeyboard.show leaves the soft keyboard visible, as the shadow
 * InputMethodManager reports, for an EditText shown in a started activity.
 */
package com.calvidor.lib.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilSoftKeyboardTest {

    @Test
    public void showLeavesTheKeyboardOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(activity);
        // Attaches the EditText to the activity's window before show is called.
        activity.setContentView(input);
        UtilSoftKeyboard.show(input);
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
