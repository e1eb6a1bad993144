/*
 * Dialogs for changing the unlock PIN or password kept in Settings. open_change_pin_popup picks
 * one of the two builders by MODE. Each builder prefills an EditText with the current value and
 * checks its length on Save. A valid value is stored and the calling screen is refreshed by
 * casting the context to Activity_Settings, so both dialogs must be opened from that activity.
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

public class change_security {

    /**
     * Mode values accepted by open_change_pin_popup.
     */
    public
    static final int CHANGE_PIN = 0;
    public
    static final int CHANGE_PASSWORD = 1;

    public static void open_change_pin_popup(Context mContext, Settings mSetting, int MODE) {
        // A MODE other than these two matches no case, and no dialog is shown.
        switch (MODE) {
            case CHANGE_PIN:
                popup_change_pin(mContext, mSetting);
                break;
            case CHANGE_PASSWORD:
                popup_change_passwd(mContext, mSetting);
                break;
        }
    }


    public static void popup_change_pin(Context mContext, Settings mSetting){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Change PIN");
        alertDialog.setMessage("Enter new PIN");
        final EditText input = new EditText(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setHint("Enter new 4 digit PIN");
        input.setSingleLine(true);
        // A number keyboard plus the LengthFilter of 4 below limit typing to at most four
        // characters.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(lp);
        input.setGravity(Gravity.CENTER);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        input.setFilters(FilterArray);
        // Prefills the current PIN so the user edits the stored value.
        input.setText(mSetting.get_pin());
        alertDialog.setView(input);
        alertDialog.setIcon(R.drawable.change_pin_icon);
        alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String PIN = input.getText().toString();
                // Typing is capped at four characters, so this check only rejects shorter input;
                // for example "123" gets the error toast and "1234" is saved.
                if (PIN.length() == 4) {
                    mSetting.set_pin(PIN);
                    Toast.makeText(mContext, "New PIN changed successfully.", Toast.LENGTH_LONG).show();
                    ((Activity_Settings)mContext).update_pin_info();
                } else {
                    Toast.makeText(mContext, "Enter Valied PIN", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cancel closes the dialog without touching Settings.
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }


    /**
     * Same flow as popup_change_pin, but any keyboard is allowed and the text can be up to 10
     * characters long.
     */
    public static void popup_change_passwd(Context mContext, Settings mSetting){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Change Password");
        alertDialog.setMessage("Enter new Password");
        final EditText input = new EditText(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setHint("Enter new Password");
        input.setSingleLine(true);
        input.setLayoutParams(lp);
        input.setGravity(Gravity.CENTER);
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps typed length at 10, so the upper bound in the Save check is already enforced while
        // typing.
        FilterArray[0] = new InputFilter.LengthFilter(10);
        input.setFilters(FilterArray);
        input.setText(mSetting.get_passwd_pin());
        alertDialog.setView(input);
        alertDialog.setIcon(R.drawable.change_pin_icon);
        alertDialog.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String Passwd = input.getText().toString();
                        // Example: "abc" (3 characters) gets the length toast; "abcd" (4) is
                        // stored and update_passwd_info refreshes the settings screen.
                        if (Passwd.length() >= 4 && Passwd.length() <= 10) {
                            mSetting.set_passwd_pin(Passwd);
                            Toast.makeText(mContext, "New Password changed successfully.", Toast.LENGTH_LONG).show();
                            ((Activity_Settings)mContext).update_passwd_info();
                        } else {
                            Toast.makeText(mContext, "Password length must be 4 to 10 characters.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog and leaves the stored password unchanged.
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
}
