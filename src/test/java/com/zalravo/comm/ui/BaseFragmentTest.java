/*
 * Robolectric tests for two behaviours of the UI base classes. A BaseFragment subclass must run
 * initData exactly once, and only after it is both attached and visible. A bottom-type BaseDialog
 * must show at the bottom at full width and add only one fragment however often show is called. It
 * must also dismiss after the host has saved its state, then show again. Page and Sheet give the
 * fewest overrides needed and use a platform layout, so no app resources are involved.
 */
package com.zalravo.comm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calvidor.lib.mvvm.service.BaseViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * BaseFragment's lazy load and BaseDialog's placement and dismissal.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Fragment whose only behaviour is counting initData calls, so each test can see when and how
     * often BaseFragment triggers its load.
     */
    public static class Page extends BaseFragment<BaseViewModel> {
        /**
         * Number of initData runs for this instance; a new Page starts at 0.
         */
        int loads;

        @Override
        protected int getLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindView(View view, Bundle savedInstanceState) {
        }

        @Override
        protected void initData() {
            loads++;
        }
    }

    /**
     * Dialog returning the bottom type, so the test can check the resulting window gravity and
     * width.
     */
    public static class Sheet extends BaseDialog {
        @Override
        protected String getDialogTag() {
            return "sheet";
        }

        @Override
        protected int getDialogLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected DialogType getDialogType() {
            return DialogType.bottom;
        }

        @Override
        protected void bindView(View view, Bundle savedInstanceState) {
        }
    }

    @Test
    public void loadsOnceOnlyWhenBoundAndVisible() {
        FragmentManager fm = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        Page early = new Page();
        // Setting the hint before the fragment is attached must not load, since there is no view
        // yet; the 0 below proves it.
        early.setUserVisibleHint(true);
        assertEquals(0, early.loads);
        fm.beginTransaction().add(android.R.id.content, early).commitNow();
        assertEquals(1, early.loads);
        // Hiding and showing again through the hint must not reload: the load happens once per
        // instance.
        early.setUserVisibleHint(false);
        early.setUserVisibleHint(true);
        assertEquals(1, early.loads);

        Page plain = new Page();
        fm.beginTransaction().add(android.R.id.content, plain).commitNow();
        assertEquals(1, plain.loads);

        Page late = new Page();
        // Adding and hiding in the same transaction means the fragment is never visible, so loads
        // stays 0.
        fm.beginTransaction().add(android.R.id.content, late).hide(late).commitNow();
        assertEquals(0, late.loads);
        // A second hide of an already hidden fragment must not load either; only the following
        // show brings loads to 1.
        fm.beginTransaction().hide(late).commitNow();
        fm.beginTransaction().show(late).commitNow();
        assertEquals(1, late.loads);
    }

    @Test
    public void dialogShowsInItsPlacementAndDismissesAfterStateSaved() {
        // The controller is kept so the test can later pause the activity and save its state.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Sheet sheet = new Sheet();
        sheet.show(activity);
        sheet.show(activity); // a second tap before the add has run
        // Idling runs the pending fragment transactions; only then does the sheet have a showing
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, attributes.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width);
        // A third show while the sheet is already showing must not add another fragment; the count
        // of 1 covers all three calls.
        sheet.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // After state is saved, a plain fragment commit throws on state loss, so this checks that
        // dismiss still removes the sheet.
        controller.pause().saveInstanceState(new Bundle());
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(sheet.isAdded());

        // The same instance can be shown again after dismissal and keeps its bottom placement.
        sheet.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.BOTTOM, sheet.getDialog().getWindow().getAttributes().gravity);
    }
}
