package com.ixlefen.applock.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.ixlefen.applock.lock.Activity_Home;
import com.ixlefen.applock.lock.Activity_Pattern;
import com.ixlefen.applock.lock.Activity_password;
import com.ixlefen.applock.lock.Activity_question;
import com.ixlefen.applock.lock.MainActivity;
import com.ixlefen.applock.lock.R;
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

	/**
	 * Extra that LockService puts on the unlock screen: the locked package that came to the front.
	 */
	public static final String EXTRA_LOCKED_PACKAGE = "locked_package";

	/**
	 * The unlock screen of a Settings.TYPE_* value: MainActivity, Activity_password or
	 * Activity_Pattern.
	 */
	public static Class<?> get_unlock_screen(int unlock_type) {
		switch (unlock_type) {
			case Settings.TYPE_PIN:
				return MainActivity.class;
			case Settings.TYPE_PASSWORD:
				return Activity_password.class;
			default:
				return Activity_Pattern.class;
		}
	}

	/**
	 * Shared start of the unlock screens: the layout, the chosen theme as background and the
	 * Forgot button, which opens the security question.
	 */
	public static void init_unlock_screen(final Activity mActivity, Settings mSetting, int layout) {
		mActivity.setContentView(layout);
		mActivity.findViewById(R.id.ll_unlock_root).setBackgroundResource(mSetting.get_theme_resource());
		mActivity.findViewById(R.id.btn_forgot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, Activity_question.class));
			}
		});
	}

	/**
	 * Right entry: when LockService opened the screen for a package, that package is remembered
	 * as unlocked and the screen closes over it; otherwise the home screen opens.
	 */
	public static void unlock_success(Activity mActivity, Settings mSetting) {
		String locked_package = mActivity.getIntent().getStringExtra(EXTRA_LOCKED_PACKAGE);
		if (locked_package != null) {
			mSetting.set_last_locked_package(locked_package);
		} else {
			mActivity.startActivity(new Intent(mActivity, Activity_Home.class));
		}
		mActivity.finish();
	}

	/**
	 * Wrong entry: message, vibration and sound as set, and the count of wrong entries. With trace
	 * unauthorized on, the entry that reaches the attempt limit takes the intruder photo and the
	 * count starts again. Returns the new count.
	 */
	public static int unlock_failed(Context mContext, Settings mSetting, String message, int attempts) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		if (mSetting.get_vibration_status()) {
			((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
		}
		if (mSetting.get_sound_status()) {
			new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100).startTone(ToneGenerator.TONE_PROP_NACK, 200);
		}
		attempts++;
		if (mSetting.get_unauthorized_status() && attempts >= mSetting.get_unauthorized_attempt()) {
			camera_api.take_intruder_photo(mContext);
			attempts = 0;
		}
		return attempts;
	}
}
