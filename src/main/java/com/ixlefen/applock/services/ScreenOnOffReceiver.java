package com.ixlefen.applock.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.applock.lock.LockService;
import com.ixlefen.applock.utils.Settings;

/**
 * Registered by LockMasterService. Screen off forgets the last unlocked app, so it asks again;
 * screen on starts LockService while app lock is on.
 */
public class ScreenOnOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Settings mSetting = new Settings(context);
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            mSetting.set_last_locked_package("");
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && mSetting.get_applock_status()) {
            context.startService(new Intent(context, LockService.class));
        }
    }
}
