/*
 * Checks DatabaseHelper's locked apps and its image and video records keyed by unique name. It
 * also checks that Custom_history builds rows from a JSON "history" array, and that
 * showAdsAfterClick waits ten minutes after the stored click time.
 */
package com.ixlefen.applock;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.applock.adapters.Custom_history;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.common;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void database_locks_apps_once_and_finds_images_and_videos_by_unique_name() {
        DatabaseHelper db = new DatabaseHelper(AppStart.app());
        assertTrue(db.LockApp("Mail", "com.example.mail") > 0);
        // A positive row id on first insert; locking the same app again returns -1.
        assertEquals(-1, db.LockApp("Mail", "com.example.mail"));
        db.UnlockApp("com.example.mail");
        assertEquals(Arrays.asList(), db.getLockedApps());

        db.lockImage("/sdcard/a.jpg", "a.jpg", "k1");
        assertArrayEquals(new String[]{"/sdcard/a.jpg", "a.jpg", "k1"}, db.UnlockImage("k1"));
        // An unknown key gives an array of three nulls, not null.
        assertArrayEquals(new String[3], db.UnlockImage("k2"));
        db.lockImage("/sdcard/b.jpg", "b.jpg", "k1");
        // Two images under the same key make the lookup return the empty array, yet count_record
        // sees both rows.
        assertArrayEquals(new String[3], db.UnlockImage("k1"));
        assertEquals(2, db.count_record());

        db.lockVideo("/sdcard/v.mp4", "v.mp4", "k3");
        assertArrayEquals(new String[]{"/sdcard/v.mp4", "v.mp4", "k3"}, db.UnlockVideo("k3"));
        // Still 2 after a video is added, so count_record does not count videos.
        assertEquals(2, db.count_record());
    }

    @Test
    public void history_rows_show_question_and_answer_only_when_given() throws JSONException {
        Custom_history history = new Custom_history(AppStart.app(), new JSONObject(
                "{\"history\":[{\"q\":\"Who?\",\"a\":\"Me\"},{\"q\":\"Why?\",\"a\":\"\"}]}"));
        assertEquals(2, history.getCount());
        View first = history.getView(0, null, null);
        // The question is shown with the prefix " Q. " and the answer with "Answer : ".
        assertEquals(" Q. Who?", ((TextView) first.findViewById(R.id.lblQuestion)).getText().toString());
        assertEquals("Answer : Me", ((TextView) first.findViewById(R.id.lblAnswer)).getText().toString());
        // An empty answer leaves the label empty, without the prefix.
        assertEquals("", ((TextView) history.getView(1, null, null).findViewById(R.id.lblAnswer)).getText().toString());
        try {
            // A missing history array makes the constructor throw JSONException.
            new Custom_history(AppStart.app(), new JSONObject("{}"));
            throw new AssertionError("no history array accepted");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void ads_show_again_only_ten_minutes_after_last_click() {
        // With no click time stored, ads may show.
        assertTrue(common.showAdsAfterClick(AppStart.app()));
        PreferenceManager.getDefaultSharedPreferences(AppStart.app()).edit()
                .putLong("last_ads_time", System.currentTimeMillis() - 9 * 60 * 1000).commit();
        assertFalse(common.showAdsAfterClick(AppStart.app()));
        PreferenceManager.getDefaultSharedPreferences(AppStart.app()).edit()
                .putLong("last_ads_time", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        assertTrue(common.showAdsAfterClick(AppStart.app()));
    }
}
