/*
 * Shows a dialog for setting how many wrong unlock attempts are allowed before AppLock takes and
 * saves a photo, as its message says. The field is prefilled with the current limit. On Save the
 * text is parsed, and only values from 3 to 10 are stored in Settings. After storing, the calling
 * Activity_Settings is refreshed, so the context must be that activity.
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

public class unauthorized_attempt {
    /**
     * Returns true once the dialog is shown, whatever the user does next.
     */
    public static boolean show_unauthorized_attempt_popup(final Context mContext, final Settings mSetting) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Unauthorized attempt limit");
        alertDialog.setMessage("After " + mSetting.get_unauthorized_attempt() + " wrong attempt,AppLock will secretly take photo of user and saves it.");


        final EditText input = new EditText(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setHint("Enter number between (3 to 10)");
        input.setSingleLine(true);
        lp.setMargins(15, 0, 15, 0);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        input.setLayoutParams(lp);
        // The stored int is turned into text so the user edits the current limit.
        input.setText(String.valueOf(mSetting.get_unauthorized_attempt()));
        InputFilter[] FilterArray = new InputFilter[1];
        // Two characters are enough for the largest allowed value, 10.
        FilterArray[0] = new InputFilter.LengthFilter(2);
        input.setFilters(FilterArray);


        alertDialog.setView(input);
        alertDialog.setIcon(R.drawable.popup_dial);
        alertDialog.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int attempt_limit;
                        try {
                            // Integer.valueOf's result is unboxed into the int.
                            attempt_limit = Integer.valueOf(input.getText().toString());
                        } catch (NumberFormatException e) {
                            // empty input falls through to the invalid-number message
                            attempt_limit = 0;
                        }
                        // The fallback 0 from a failed parse is below 3, so it fails this check
                        // too; "2" and "11" are rejected, while "3" and "10" are stored.
                        if (attempt_limit >= 3 && attempt_limit <= 10) {
                            mSetting.set_unauthorized_attempt(attempt_limit);
                            Toast.makeText(mContext, "Setting has been saved successfully", Toast.LENGTH_LONG).show();
                            ((Activity_Settings) mContext).update_unauthorized_info();
                        } else {
                            Toast.makeText(mContext, "Enter valied number", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog and keeps the stored limit.
                        dialog.cancel();
                    }
                }
        );

        alertDialog.show();
        return true;
    }
}
