/*
 * Exercises the background lock service end to end. setUp selects PIN unlock and records one
 * package as locked. start_services launches the app, then creates the two services it queued.
 * app_comes_to_front adds a foreground usage event and advances the main looper one second so a
 * check can run. The tests expect these behaviours: the unlock screen for the locked app until the
 * right PIN is entered; no second prompt until another app comes forward; the remembered package
 * cleared on screen off; the notification following its setting; and no checks after destroy.
 */
package com.ixlefen.applock;

import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import com.ixlefen.applock.lock.LockService;
import com.ixlefen.applock.lock.MainActivity;
import com.ixlefen.applock.services.LockMasterService;
import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.Settings;
import com.ixlefen.applock.utils.common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    static final String LOCKED = "com.example.mail";
    Settings mSetting;

    @Before
    public void setUp() {
        mSetting = new Settings(AppStart.app());
        mSetting.set_app_unlock_type(Settings.TYPE_PIN);
        new DatabaseHelper(AppStart.app()).LockApp("Mail", LOCKED);
    }

    /** Starts the app, then runs the services it started as Android would. */
    static ServiceController<LockService> start_services() {
        AppStart.start_app(MainActivity.class);
        // Started services are read back in start order, with the lock service first and the
        // master service second. Swapping these two lines would build each service with the
        // other's intent.
        Intent lock = shadowOf(AppStart.app()).getNextStartedService();
        Intent master = shadowOf(AppStart.app()).getNextStartedService();
        // Each service goes through create and then one startCommand with start id 1, as the
        // system would do after startService.
        Robolectric.buildService(LockMasterService.class, master).create().startCommand(0, 1);
        return Robolectric.buildService(LockService.class, lock).create().startCommand(0, 1);
    }

    /** Adds a usage event now and lets one check run; usage times are the wall clock here. */
    static Intent app_comes_to_front(String pkg) throws InterruptedException {
        shadowOf(AppStart.app().getSystemService(UsageStatsManager.class))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The short sleep moves the wall clock past the event's timestamp before the check queries
        // usage.
        Thread.sleep(5);
        // Advancing one second of looper time lets a check scheduled within that second run. The
        // activity it started is then returned, or null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return shadowOf(AppStart.app()).getNextStartedActivity();
    }

    @Test
    public void locked_app_asks_until_unlocked_then_again_after_other_app_or_screen_off() throws InterruptedException {
        start_services();
        Intent unlock = app_comes_to_front(LOCKED);
        assertEquals(MainActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(LOCKED, unlock.getStringExtra(common.EXTRA_LOCKED_PACKAGE));
        assertTrue((unlock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, unlock).setup().get();
        // 0000 is the PIN that settings hold before any change, as SettingsTest also expects. The
        // right PIN finishes the screen without opening anything else.
        UnlockTest.enter(screen, "0000");
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Unlocking records the package as the last one let through, which suppresses the next
        // prompt for that same package.
        assertEquals(LOCKED, mSetting.get_last_locked_package());

        assertNull(app_comes_to_front(LOCKED));
        assertNull(app_comes_to_front("com.example.other"));
        // After another app came forward, the locked app must prompt again.
        assertEquals(MainActivity.class.getName(), app_comes_to_front(LOCKED).getComponent().getClassName());

        // Setting the last package by hand first makes the screen-off reset visible as an empty
        // string.
        mSetting.set_last_locked_package(LOCKED);
        AppStart.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", mSetting.get_last_locked_package());
        assertEquals(MainActivity.class.getName(), app_comes_to_front(LOCKED).getComponent().getClassName());
        // Screen on is expected to start the lock service again.
        AppStart.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockService.class.getName(), shadowOf(AppStart.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notification_follows_setting_and_destroy_stops_checking() throws InterruptedException {
        NotificationManager notify = AppStart.app().getSystemService(NotificationManager.class);
        ServiceController<LockService> service = start_services();
        assertEquals(1, shadowOf(notify).getAllNotifications().size());
        mSetting.set_notification_status(false);
        // A second start command, with id 2, makes the service reread the notification setting.
        // The one notification posted at start must then be gone.
        service.startCommand(0, 2);
        assertEquals(0, shadowOf(notify).getAllNotifications().size());

        // After destroy, the locked app comes forward with no unlock screen, so checking has
        // stopped.
        service.destroy();
        assertNull(app_comes_to_front(LOCKED));
    }
}
