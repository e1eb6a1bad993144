/*
 * Drives the settings screen by clicks and checks what each control stores in Settings or asks of
 * Android. The panels switch visibility. The checkboxes toggle the lock service, sound, vibration,
 * the launcher icon with the notification, front-camera tracing, the unlock type and the theme.
 * Prevent-uninstall goes through a device-admin request and its result. popup() fills the first
 * child of the latest AlertDialog's custom frame and presses the positive button. That only works
 * when the clicked row shows such a dialog with its EditText as that first child.
 */
package com.ixlefen.applock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ixlefen.applock.lock.Activity_Settings;
import com.ixlefen.applock.lock.LockService;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.lock.SecrateAppLock;
import com.ixlefen.applock.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Settings mSetting;
    Activity_Settings settings;

    @Before
    public void setUp() {
        mSetting = new Settings(AppStart.app());
        settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
    }

    void click(int id) {
        settings.findViewById(id).performClick();
    }

    boolean checked(int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    /** Opens the popup of a row, types text and saves; returns the toast. */
    String popup(int row, String text) {
        click(row);
        // The latest dialog is taken without checking which row opened it, so this relies on the
        // click having just shown it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the save posted to the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void panels_open_and_close_and_each_checkbox_stores_its_value() {
        click(R.id.ll_setting);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.scroll_setting).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.scroll_main).getVisibility());
        click(R.id.btn_back_setting);
        assertEquals(View.GONE, settings.findViewById(R.id.scroll_setting).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.scroll_main).getVisibility());

        // The lock box starts checked, so the first click turns app lock off and stops the lock
        // service, and the second click starts the service again.
        click(R.id.cbx_applock_onoff);
        assertFalse(mSetting.get_applock_status());
        assertEquals(LockService.class.getName(), shadowOf(AppStart.app()).getNextStoppedService().getComponent().getClassName());
        click(R.id.cbx_applock_onoff);
        assertEquals(LockService.class.getName(), shadowOf(AppStart.app()).getNextStartedService().getComponent().getClassName());
        click(R.id.cbx_sound_onoff);
        click(R.id.cbx_vibration_onoff);
        // Both are expected to be on after one click each.
        assertTrue(mSetting.get_sound_status() && mSetting.get_vibration_status());

        PackageManager pm = AppStart.app().getPackageManager();
        ComponentName launcher = new ComponentName(AppStart.app(), SecrateAppLock.class);
        // Hiding the app disables the launcher component and switches the notification off.
        // Unhiding reverses both.
        click(R.id.cbx_hide_app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
        assertFalse(mSetting.get_notification_status());
        click(R.id.cbx_hide_app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
        assertTrue(mSetting.get_notification_status());

        // With no front-camera feature declared, the trace box refuses and the setting stays off.
        click(R.id.cbx_trace_unauthorized);
        assertEquals("No front camera found", ShadowToast.getTextOfLatestToast());
        assertFalse(mSetting.get_unauthorized_status());

        // Pattern is the checked unlock type at first. Clicking PIN stores the PIN type and
        // unchecks pattern. Clicking PIN again leaves it checked, so one type always stays
        // selected.
        assertTrue(checked(R.id.cbx_pattern_onoff));
        click(R.id.cbx_pin_onoff);
        assertEquals(Settings.TYPE_PIN, mSetting.get_app_unlock_type());
        assertFalse(checked(R.id.cbx_pattern_onoff));
        click(R.id.cbx_pin_onoff);
        assertTrue(checked(R.id.cbx_pin_onoff));

        GridView themes = settings.findViewById(R.id.grid_theme_list);
        // Position 5 is the sixth grid item, which maps to theme_6.
        themes.performItemClick(null, 5, 5);
        assertEquals(R.drawable.theme_6, mSetting.get_theme_resource());

        // Rating opens a market link for the app's own package.
        click(R.id.ll_rate);
        assertEquals("market://details?id=com.ixlefen.applock.lock", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void leaving_settings_with_app_lock_off_leaves_lock_service_stopped() {
        click(R.id.cbx_applock_onoff);
        org.robolectric.android.controller.ActivityController<Activity_Settings> again =
                Robolectric.buildActivity(Activity_Settings.class).setup().pause().resume();
        // Clearing started services after the second screen resumes isolates what its pause does.
        // With app lock off, that pause must not start the lock service.
        shadowOf(AppStart.app()).clearStartedServices();
        again.pause();
        assertNull(shadowOf(AppStart.app()).getNextStartedService());
    }

    @Test
    public void prevent_uninstall_asks_for_device_admin_and_unchecking_removes_it() {
        click(R.id.cbx_prevent_uninstall);
        // The device-admin request is started for result with request code 15, and receiveResult
        // feeds it back below.
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
        assertEquals(15, ask.requestCode);
        DevicePolicyManager dpm = AppStart.app().getSystemService(DevicePolicyManager.class);
        ComponentName admin = ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        // The requested admin component is marked active before the OK result arrives, so the
        // screen finds it active.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        assertTrue(mSetting.get_uninstall_status());
        // A freshly built settings screen shows the stored status as checked.
        Activity_Settings again = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cbx_prevent_uninstall)).isChecked());

        // Unchecking removes the device admin and clears the stored status.
        click(R.id.cbx_prevent_uninstall);
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(mSetting.get_uninstall_status());
    }

    @Test
    public void popups_save_valid_input_and_refuse_invalid() {
        // A three-digit PIN is refused and the default 0000 stays. Four digits are saved.
        assertEquals("Enter Valied PIN", popup(R.id.ll_change_pin, "123"));
        assertEquals("0000", mSetting.get_pin());
        popup(R.id.ll_change_pin, "4321");
        assertEquals("4321", mSetting.get_pin());

        // Three characters are refused and four are saved, matching the 4 to 10 rule in the toast.
        assertEquals("Password length must be 4 to 10 characters.", popup(R.id.ll_change_passwd, "abc"));
        popup(R.id.ll_change_passwd, "abcd");
        assertEquals("abcd", mSetting.get_passwd_pin());

        assertEquals("Enter Valied PIN", popup(R.id.ll_hide_app, "12"));
        // Two digits are refused. The accepted code is echoed wrapped in asterisks, the same form
        // DialTest dials.
        assertEquals("Dial *2468* for open AppLock", popup(R.id.ll_hide_app, "2468"));
        assertEquals("2468", mSetting.get_hide_app_pin());

        // The front-camera feature is declared before the attempt-limit popup. There, 11 is
        // refused and 5 is stored as a number.
        shadowOf(AppStart.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        assertEquals("Enter valied number", popup(R.id.ll_unauthorized_attempt, "11"));
        popup(R.id.ll_unauthorized_attempt, "5");
        assertEquals(5, mSetting.get_unauthorized_attempt());

        // "ab" is refused as a mail id, and a full address is stored as typed.
        assertEquals("Enter Valied MailID", popup(R.id.ll_change_mailid, "ab"));
        popup(R.id.ll_change_mailid, "owner@example.com");
        assertEquals("owner@example.com", mSetting.get_mailid());
    }
}
