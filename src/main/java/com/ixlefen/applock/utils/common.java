package com.ixlefen.applock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.ixlefen.applock.lock.SecrateAppLock;

public class common {
	public static void hide_app(Context mContext){
		PackageManager p = mContext.getPackageManager();
		ComponentName componentName = new ComponentName(mContext, SecrateAppLock.class);
		// Disables the SecrateAppLock component. DONT_KILL_APP keeps the app's process running
		// through the change.
		p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		
	}
	public static void show_app(Context mContext){
		PackageManager p = mContext.getPackageManager();
		// The component is named by literal package and class strings. They must match the class
		// that hide_app disables if either is renamed.
		ComponentName componentName = new ComponentName("com.ixlefen.applock.lock", "com.ixlefen.applock.lock.SecrateAppLock");
		p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);	
	}
	
	/**
	 * True once more than ten minutes (600000 ms) have passed since last_ads_time. With no stored
	 * time, the default 0 makes it true.
	 */
	public static boolean showAdsAfterClick(Context context) {
		 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				 sharedPreferences.edit();
				 
				 long lastTimeClick = sharedPreferences.getLong("last_ads_time", 0);
				 // ads may show again once ten minutes have passed since the last click
				 if ((System.currentTimeMillis()) - (lastTimeClick) > 10 * 60 * 1000) {
				  return true;
				 }
				 return false;
	}
	


}
