/*
 * Drives the permission helpers through every stage of a request: immediate success, a rationale
 * dialog before the system request, refusal followed by a settings-style dialog, and a start-up
 * dialog fragment. The system request is played by building the library's bridge activity from the
 * intent the host started and then feeding it grant or deny results. The outcome of each test is
 * read from a log that the callback appends to. Because callbacks and dialogs arrive through the
 * main looper, every wait idles that looper.
 */
package com.zalravo.comm.permission;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.calvidor.lib.ui.AbstractLifecycleActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.zalravo.comm.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * A concrete subclass of the lifecycle activity, which cannot be used directly because it is
     * generic over its view model.
     */
    public static class Host extends AbstractLifecycleActivity<BaseViewModel> {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The callback appends "has;" or "failed;" here, so an empty log means no outcome has been
     * reported yet.
     */
    private final StringBuilder log = new StringBuilder();
    private final PermissionCallBack callback = new PermissionCallBack() {
        @Override
        public void onHasPermission() {
            log.append("has;");
        }

        @Override
        public void onFailedPermission() {
            log.append("failed;");
        }
    };

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, then fails if
     * the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The system's part: AndPermission's bridge activity asks, the user answers. */
    private void answer(Activity host, boolean grant) throws InterruptedException {
        // The request starts asynchronously, so wait until the host has launched the bridge
        // activity.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), intent.getComponent().getClassName());
        // Building the bridge activity from that intent makes it issue the actual permission
        // request that is read on the next line.
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, intent).setup().get();
        PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so a grant only needs the
        // shadow permissions set; a denial fills in DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // After delivering the result, the bridge activity must finish itself.
        assertTrue(bridge.isFinishing());
    }

    private static CharSequence message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void grantedPermissionsReportAtOnce() throws InterruptedException {
        // Both location permissions are already held, so the callback reports at once and no
        // bridge activity is started.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PermissionUtil.location(host, callback);
        await(() -> log.length() > 0);
        assertEquals("has;", log.toString());
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void rationaleThenSystemGrantReportsHasPermission() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Marking the rationale as needed makes the helper show its explanation dialog before
        // asking the system.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        PermissionUtil.location(host, callback);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请允许访问定位权限", message(rationale).toString());
        // The positive button goes on to the system request, which is then granted.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(host, true);
        await(() -> log.length() > 0);
        assertEquals("has;", log.toString());
    }

    @Test
    public void refusalShowsDialogAndCancelReportsFailure() throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PermissionUtil.location(host, callback);
        // Here no rationale is set, so the system request comes first; after the denial the helper
        // shows a dialog and reports nothing yet.
        answer(host, false);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请允许访问定位权限", message(dialog).toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("", log.toString());
        // Only the cancel button turns the denial into a failure report, and it also closes the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed;", log.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkStartShowsPermissionDialogWhoseButtonAsks() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // checkStart shows a dialog fragment that cannot be cancelled, and no system request
        // starts until its commit button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        PermissionUtil.checkStart(host, callback);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
        assertFalse(dialog.isCancelable());
        assertNull(shadowOf(host).peekNextStartedActivity());
        dialog.getDialog().findViewById(R.id.btn_commit).performClick();
        answer(host, true);
        await(() -> log.length() > 0);
        assertEquals("has;", log.toString());
        // Once permission is granted, the fragment is removed from the activity.
        assertFalse(dialog.isAdded());
    }
}
