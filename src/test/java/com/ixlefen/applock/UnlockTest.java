/*
 * Covers the three unlock screens and what their failures trigger. enter() types into the code
 * field and presses unlock. draw() taps grid cells by 1-based digit and then confirms, so "1235"
 * taps children 0, 1, 2 and 4. A wrong PIN toasts, vibrates and plays one tone when both are
 * enabled, while the right PIN opens home. The password screen checks the stored password without
 * sound or vibration. A first pattern needs two equal draws of at least four cells. With tracing
 * on, the third wrong PIN saves one photo that settings then lists.
 */
package com.ixlefen.applock;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.LinearLayout;

import com.ixlefen.applock.lock.Activity_Home;
import com.ixlefen.applock.lock.Activity_Pattern;
import com.ixlefen.applock.lock.Activity_Settings;
import com.ixlefen.applock.lock.Activity_password;
import com.ixlefen.applock.lock.Activity_question;
import com.ixlefen.applock.lock.MainActivity;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.utils.Settings;
import com.ixlefen.applock.utils.camera_api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    Settings mSetting;

    @Before
    public void setUp() {
        mSetting = new Settings(AppStart.app());
    }

    static void enter(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.txt_code)).setText(code);
        screen.findViewById(R.id.btn_unlock).performClick();
    }

    static void draw(Activity screen, String cells) {
        GridLayout grid = screen.findViewById(R.id.grd_pattern);
        // cell - '1' maps '1' to child 0 and '9' to child 8. Any character outside 1 to 9 would
        // index outside the grid.
        for (char cell : cells.toCharArray()) grid.getChildAt(cell - '1').performClick();
        screen.findViewById(R.id.btn_pattern_ok).performClick();
    }

    @Test
    public void pin_wrong_warns_with_vibration_and_sound_right_opens_home() {
        mSetting.set_app_unlock_type(Settings.TYPE_PIN);
        mSetting.set_vibration_status(true);
        mSetting.set_sound_status(true);
        MainActivity screen = AppStart.start_app(MainActivity.class);
        // With no theme chosen, the unlock background is expected to come from theme_3.
        assertEquals(R.drawable.theme_3, shadowOf(screen.findViewById(R.id.ll_unlock_root).getBackground()).getCreatedFromResId());
        enter(screen, "1234");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // Vibration and a tone follow the wrong PIN here because both were switched on above. The
        // password test expects neither.
        assertTrue(shadowOf((Vibrator) screen.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(screen.isFinishing());
        enter(screen, "0000");
        // The right PIN opens home and finishes the lock screen.
        AppStart.open(screen, Activity_Home.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void password_checks_stored_password_quietly_and_forgot_opens_question() {
        mSetting.set_app_unlock_type(Settings.TYPE_PASSWORD);
        mSetting.set_passwd_pin("secret");
        Activity_password screen = AppStart.start_app(Activity_password.class);
        enter(screen, "0000");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf((Vibrator) screen.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        // Forgot opens the question screen, yet the password screen still accepts the right
        // password afterwards.
        screen.findViewById(R.id.btn_forgot).performClick();
        AppStart.open(screen, Activity_question.class);
        enter(screen, "secret");
        AppStart.open(screen, Activity_Home.class);
    }

    @Test
    public void first_pattern_is_created_confirmed_then_logs_in() {
        Activity_Pattern screen = AppStart.start_app(Activity_Pattern.class);
        // Three cells are refused. Four cells move the action to confirm, and the same four again
        // store the pattern and open home.
        draw(screen, "123");
        assertEquals("Connect at least 4 cells", ShadowToast.getTextOfLatestToast());
        draw(screen, "1235");
        assertEquals(Settings.PATTERN_CONFIRM, mSetting.get_pattern_action());
        draw(screen, "1235");
        assertEquals("1235", mSetting.get_pattern_pin());
        AppStart.open(screen, Activity_Home.class);

        screen = AppStart.start_app(Activity_Pattern.class);
        // Once a pattern is stored, the screen checks the drawing instead of creating one.
        draw(screen, "1236");
        assertEquals("Wrong Pattern", ShadowToast.getTextOfLatestToast());
        draw(screen, "1235");
        AppStart.open(screen, Activity_Home.class);
    }

    @Test
    public void pattern_confirm_mismatch_starts_over() {
        Activity_Pattern screen = AppStart.start_app(Activity_Pattern.class);
        draw(screen, "1235");
        // A different confirming draw clears the pending pattern and returns the action to create,
        // without opening anything.
        draw(screen, "1236");
        assertEquals("", mSetting.get_pattern_pin());
        assertEquals(Settings.PATTERN_CREATE, mSetting.get_pattern_action());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void change_pattern_from_settings_stores_it_and_returns() {
        mSetting.set_pattern_pin("1235");
        mSetting.set_app_unlock_type(Settings.TYPE_PIN);
        Activity_Settings settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        // Choosing change pattern stores the pattern type before opening the screen. Two equal
        // draws replace the old pattern, and the screen finishes without opening home.
        settings.findViewById(R.id.ll_change_pattern).performClick();
        assertEquals(Settings.TYPE_PATTERN, mSetting.get_app_unlock_type());
        Activity_Pattern screen = AppStart.open(settings, Activity_Pattern.class);
        draw(screen, "9876");
        draw(screen, "9876");
        assertEquals("9876", mSetting.get_pattern_pin());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void limit_th_wrong_entry_takes_intruder_photo_that_settings_lists() {
        // The front camera is declared three ways: the system feature, a camera2 device with a
        // front-facing lens, and legacy camera info at index 0.
        shadowOf(AppStart.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(AppStart.app().getSystemService(CameraManager.class)).addCamera("0", front);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);

        Activity_Settings settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        settings.findViewById(R.id.ll_list_unauthorized).performClick();
        // Before any attempt, listing only toasts.
        assertEquals("No unauthorized attempt found", ShadowToast.getTextOfLatestToast());
        // Tracing is switched on after the front camera exists, unlike SettingsTest where it is
        // refused.
        settings.findViewById(R.id.cbx_trace_unauthorized).performClick();
        mSetting.set_app_unlock_type(Settings.TYPE_PIN);
        MainActivity screen = AppStart.start_app(MainActivity.class);
        enter(screen, "1111");
        enter(screen, "2222");
        // The first two wrong PINs leave no photo directory. The third writes one photo, so the
        // limit here is three wrong entries.
        assertFalse(camera_api.get_photo_dir().exists());
        enter(screen, "3333");
        File[] photos = camera_api.get_photo_dir().listFiles();
        assertEquals(1, photos.length);

        settings.findViewById(R.id.ll_list_unauthorized).performClick();
        FrameLayout custom = (FrameLayout) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        // The list dialog's custom frame holds a ScrollView whose LinearLayout has one row per
        // photo, here exactly one.
        assertEquals(1, ((LinearLayout) ((ScrollView) custom.getChildAt(0)).getChildAt(0)).getChildCount());
    }
}
