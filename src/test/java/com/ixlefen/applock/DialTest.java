/*
 * Checks the outgoing-call hook for the hidden app. setUp turns hiding on and stores the dial code
 * 2468. Dialing that code wrapped in asterisks should cancel the call and open the pattern screen
 * in a new task. Any other number, or hiding switched off, must leave the call untouched. dial()
 * sends the ordered broadcast and reads the final result data, so each outcome depends on the
 * settings written before the call.
 */
package com.ixlefen.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixlefen.applock.lock.Activity_Pattern;
import com.ixlefen.applock.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialTest {
    String mResult;

    @Before
    public void setUp() {
        Settings setting = new Settings(AppStart.app());
        setting.set_hide_app_status(true);
        setting.set_hide_app_pin("2468");
    }

    /** Dials a number: the ordered broadcast the phone app sends; returns the number left to call. */
    String dial(String number) {
        // "unset" shows that the final receiver never ran. The receiver overwrites it with the
        // result data, and the tests expect null when the code cancels the call.
        mResult = "unset";
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        AppStart.app().sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mResult = getResultData();
            }
        }, null, 0, number, null);
        // Ordered broadcasts are delivered on the main looper, so idling it runs every receiver
        // and then the final one before mResult is read.
        shadowOf(Looper.getMainLooper()).idle();
        return mResult;
    }

    @Test
    public void dialing_code_opens_unlock_screen_and_cancels_call() {
        assertNull(dial("*2468*"));
        Intent open = shadowOf(AppStart.app()).getNextStartedActivity();
        assertEquals(Activity_Pattern.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void wrong_code_or_app_shown_lets_call_through() {
        assertEquals("*1111*", dial("*1111*"));
        // Turning hiding off shows the code alone is not enough: the matching number now comes
        // back unchanged and nothing is started.
        new Settings(AppStart.app()).set_hide_app_status(false);
        assertEquals("*2468*", dial("*2468*"));
        assertNull(shadowOf(AppStart.app()).getNextStartedActivity());
    }
}
