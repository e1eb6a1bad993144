/*
 * Shows a dialog for setting the four-digit code used to hide AppLock; its message tells the user
 * to reopen the app by dialing the stored code between asterisks. On Save a four-character entry
 * is stored, confirmed in a toast and passed back to the calling screen. The context must be an
 * Activity_Settings because it is cast to one.
 */
package com.ixlefen.applock.popups;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlefen.applock.lock.Activity_Settings;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.utils.Settings;

public class hide_app_setting {
    /**
     * Returns true once the dialog is shown, whether or not the user later saves.
     */
    public static boolean show_hide_app_popup(final Context mContext,final Settings mSetting) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Hide App setting");
        // The message shows the code stored when the dialog opens, not what the user types.
        alertDialog.setMessage("This will hide AppLock from phone. To open this app you can dial *"+mSetting.get_hide_app_pin()+"* from dialpad.");
		
		
		final EditText input = new EditText(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.MATCH_PARENT);
        input.setHint("Enter 4 Digit PIN");
        input.setSingleLine(true);
		// LayoutParams margins are in pixels, so the side gap is 15 pixels on each side.
		lp.setMargins(15, 0, 15, 0);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        input.setLayoutParams(lp);
        input.setText(mSetting.get_hide_app_pin());
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        // Together with the number input type, this caps typing at four digits.
        input.setFilters(FilterArray);

		
        alertDialog.setView(input);
        alertDialog.setIcon(R.drawable.popup_dial);
        alertDialog.setPositiveButton("Save",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String hide_pin = input.getText().toString();
                    // Example: "1234" is stored and the toast reads "Dial *1234* for open
                    // AppLock"; "123" is rejected and nothing changes.
                    if (hide_pin.length() == 4) {
                        mSetting.set_hide_app_pin(hide_pin);
                        Toast.makeText(mContext,"Dial *" + hide_pin + "* for open AppLock", Toast.LENGTH_LONG).show();
                        ((Activity_Settings)mContext).update_hide_pin_info();
                    } else {
                        Toast.makeText(mContext,"Enter Valied PIN", Toast.LENGTH_LONG).show();
                    }
                }
            }
        );

        alertDialog.setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog and keeps the previous code.
                    dialog.cancel();
                }
            }
        );

        alertDialog.show();     
        return true;
    }
}
