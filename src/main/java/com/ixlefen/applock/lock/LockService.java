package com.ixlefen.applock.lock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.Settings;
import com.ixlefen.applock.utils.common;

/**
 * Started service that about once a second reads which app came to the front and opens the
 * unlock screen over a locked one.
 */
public class LockService extends Service {
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "applock";
    private Handler mHandler = new Handler();
    private Settings mSetting;
    private DatabaseHelper mDB;
    private UsageStatsManager mUsageStatsManager;
    private NotificationManager mNotify;
    private long mLastCheck;

    private Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check_foreground_app();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSetting = new Settings(this);
        mDB = new DatabaseHelper(this);
        mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        mNotify = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Events of the last ten seconds count, so an app already in front is locked too.
        mLastCheck = System.currentTimeMillis() - 1000 * 10;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mSetting.get_notification_status()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotify.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "AppLock", NotificationManager.IMPORTANCE_LOW));
            }
            mNotify.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.change_pin_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Your apps are locked")
                    .setOngoing(true).build());
        } else {
            mNotify.cancel(NOTIFICATION_ID);
        }
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
        return START_STICKY;
    }

    /**
     * Takes the last app that came to the front since the previous check. A locked one other than
     * the one last unlocked opens the unlock screen; any other app but this one clears the last
     * unlocked package.
     */
    void check_foreground_app() {
        long time = System.currentTimeMillis();
        UsageEvents events = mUsageStatsManager.queryEvents(mLastCheck, time);
        mLastCheck = time;
        String foreground = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                foreground = event.getPackageName();
        }
        if (foreground == null || foreground.equals(getPackageName())) return;
        if (!mDB.getLockedApps().contains(foreground)) {
            mSetting.set_last_locked_package("");
        } else if (!foreground.equals(mSetting.get_last_locked_package())) {
            Intent int_unlock = new Intent(this, common.get_unlock_screen(mSetting.get_app_unlock_type()));
            int_unlock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int_unlock.putExtra(common.EXTRA_LOCKED_PACKAGE, foreground);
            startActivity(int_unlock);
        }
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheck);
        mNotify.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
