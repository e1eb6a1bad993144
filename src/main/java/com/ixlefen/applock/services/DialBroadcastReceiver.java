/*
 * Catches outgoing calls. When the app is hidden and the dialled number is the hide PIN wrapped in
 * asterisks, it opens the unlock screen for the chosen unlock type and cancels the call; any other
 * number goes through untouched.
 */
package com.ixlefen.applock.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlefen.applock.lock.Activity_Pattern;
import com.ixlefen.applock.lock.Activity_password;
import com.ixlefen.applock.lock.MainActivity;
import com.ixlefen.applock.utils.Settings;

public class DialBroadcastReceiver extends BroadcastReceiver {
	private Settings mSetting;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("TEST",intent.getAction()+" | "+ Intent.ACTION_NEW_OUTGOING_CALL);
		// Other actions delivered to this receiver fall through with no effect.
		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			mSetting = new Settings(context);
			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// With hide PIN "1234", only the dialled string "*1234*" matches.
			if(mSetting.get_hide_app_status() && number.equals("*"+mSetting.get_hide_app_pin()+"*")){
				switch (mSetting.get_app_unlock_type()) {
				case Settings.TYPE_PIN:
			    	Intent int_open = new Intent(context,MainActivity.class);
			    	// NEW_TASK is needed because a receiver's context is not an activity.
			    	int_open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	context.startActivity(int_open);
					break;
				case Settings.TYPE_PASSWORD:
					Intent int_passwd = new Intent(context,Activity_password.class);
					int_passwd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(int_passwd);
					break;
			    case Settings.TYPE_PATTERN:
			    	Intent int_pattern = new Intent(context,Activity_Pattern.class);
					int_pattern.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(int_pattern);
					break;
			    default:
					break;
				}
					// Null result data on this ordered broadcast stops the call from being placed,
					// so the code is never dialled out. It runs even when the unlock type matches
					// no case.
					setResultData(null);
			}else{
				Log.e("TEST","Not Matched");
			}
		}
	}

}
