/*
 * Tests the permission flow on the login screen. getPersimmions requests only the storage, camera
 * and fine location permissions not yet granted. A refusal then leads to a new request, to a
 * stored location flag with no new request, or to a dialog that opens the app's settings page.
 * Refusals are fed back as the result of the started permission activity, so the activity's own
 * result handling runs.
 */
package com.alvatia.smallYellowBox;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alvatia.smallYellowBox.activity.LoginActivity;
import com.alvatia.smallYellowBox.app.App;
import com.alvatia.smallYellowBox.app.UserInfoCache;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestSupport.api();
        App.getInstance().initApplication();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * The last recorded request. assertSame against an earlier one shows that no new request was
     * made.
     */
    private PermissionsRequest asked() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * askAgain sets whether a rationale should be shown. True models a plain refusal, false a
     * refusal that will not be asked again.
     */
    private void refuse(String permission, boolean askAgain) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
        // delivered the way the framework does, so the activity's pending request is cleared
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PERMISSION_DENIED}));
    }

    @Test
    public void asksOnlyForWhatIsNotGranted() {
        // With camera granted, only storage and fine location are requested. Once all three are
        // granted, a second call requests nothing.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.getPersimmions();
        PermissionsRequest last = asked();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION}, last.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        activity.getPersimmions();
        assertSame(last, asked());
    }

    @Test
    public void refusalsAskAgainStopForLocationOrLeadToSettings() {
        activity.getPersimmions();
        PermissionsRequest first = asked();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION}, first.requestedPermissions);
        // Refusing camera with a rationale triggers a new request.
        refuse(CAMERA, true);
        PermissionsRequest second = asked();
        assertNotSame(first, second);

        // Refusing coarse location with a rationale makes no new request and shows no dialog, but
        // sets the stored location toast flag.
        refuse(ACCESS_COARSE_LOCATION, true);
        assertSame(second, asked());
        assertTrue(UserInfoCache.init().isToastLocation());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A fresh request is made first. Refusing fine location without a rationale then shows the
        // dialog pointing to the settings.
        activity.getPersimmions();
        refuse(ACCESS_FINE_LOCATION, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("在设置-应用-小黄盒-权限中开启存储,定位和相机权限,以正常使用该应用", shadowOf(dialog).getMessage().toString());
        // Cleared so that the next started activity can only be the one the dialog button
        // launches.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent is started only after the looper runs, not inside the click.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.alvatia.smallYellowBox", settings.getDataString());
    }
}
