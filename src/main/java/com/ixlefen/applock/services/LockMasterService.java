/*
 * Keeps a screen on/off listener alive for as long as the service runs. The receiver is registered
 * in onCreate and removed in onDestroy, because these two actions reach only receivers registered
 * at run time.
 */
package com.ixlefen.applock.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockMasterService extends Service {
	private BroadcastReceiver ScreenStatusReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		// Null means the service can only be started, never bound.
		return null;
	}
	@Override
	public void onCreate() {
		IntentFilter mFilter;
		mFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		mFilter.addAction(Intent.ACTION_SCREEN_OFF);
		ScreenStatusReceiver = new ScreenOnOffReceiver();
		registerReceiver(ScreenStatusReceiver, mFilter);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(ScreenStatusReceiver);
		super.onDestroy();
	}
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

}
