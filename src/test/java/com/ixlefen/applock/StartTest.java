/*
 * Checks the start-up gates of the launcher activity. Without usage access it shows a screen whose
 * button opens the system usage-access settings. With access granted, it requests runtime
 * permissions including the camera, and it toasts when they are refused. Once everything is
 * granted, start-up starts the lock service and then the master service, and opens the screen for
 * the stored unlock type. With app lock off, start-up stops the lock service and starts nothing.
 */
package com.ixlefen.applock;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.ixlefen.applock.lock.Activity_Pattern;
import com.ixlefen.applock.lock.Activity_password;
import com.ixlefen.applock.lock.LockService;
import com.ixlefen.applock.lock.MainActivity;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.lock.SecrateAppLock;
import com.ixlefen.applock.services.LockMasterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void without_usage_access_shows_access_screen_whose_button_opens_settings() {
        SecrateAppLock activity = Robolectric.buildActivity(SecrateAppLock.class).setup().get();
        Button button = activity.findViewById(R.id.btn_set_permission);
        button.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void missing_permissions_are_asked_and_refusal_says_so() {
        AppStart.grant_usage_access();
        SecrateAppLock activity = Robolectric.buildActivity(SecrateAppLock.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. One grant with three denials is
        // enough for the refusal toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1, -1, -1});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // The first recorded start is the permission request itself, so it is drained before
        // checking that nothing else opened.
        shadowOf(activity).getNextStartedActivity(); // the permission request itself
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void granted_start_runs_services_and_opens_stored_unlock_type() {
        AppStart.start_app(Activity_Pattern.class);
        ShadowApplication app = shadowOf(AppStart.app());
        assertEquals(LockService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(LockMasterService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Each start_app call names the screen expected for the unlock type stored just before it.
        // Type 0 maps to MainActivity and type 1 to the password screen, and with no type stored
        // the pattern screen opens.
        new com.ixlefen.applock.utils.Settings(AppStart.app()).set_app_unlock_type(0);
        AppStart.start_app(MainActivity.class);
        new com.ixlefen.applock.utils.Settings(AppStart.app()).set_app_unlock_type(1);
        AppStart.start_app(Activity_password.class);
    }

    @Test
    public void app_lock_off_stops_lock_service() {
        // Turning app lock off before start makes start-up stop the lock service instead of
        // starting it.
        new com.ixlefen.applock.utils.Settings(AppStart.app()).set_applock_status(false);
        AppStart.start_app(Activity_Pattern.class);
        Intent stopped = shadowOf(AppStart.app()).getNextStoppedService();
        assertEquals(LockService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(AppStart.app()).getNextStartedService());
    }
}
