/*
 * Shows a dialog for editing the recovery mail address kept in Settings. The field is prefilled
 * with the saved address or, when none is saved, with the name of the first Google account on the
 * device. Save stores the text only if it passes a loose format check and shows a toast in both
 * cases.
 */
package com.ixlefen.applock.popups;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.utils.Settings;

public class change_mailid {
    public static void show_change_mailid_popup(Context mContext, Settings mSetting) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Change recovery MailID");
        alertDialog.setMessage("Type your Mail address correctly,Forgotten Password will send on this address.");

        final EditText input = new EditText(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setHint("Enter new MailID");
        input.setSingleLine(true);
        input.setLayoutParams(lp);
        // An empty stored value means no address is set; the field then falls back to the first
        // Google account and stays empty if the device has none.
        if (!"".equals(mSetting.get_mailid())) {
            input.setText(mSetting.get_mailid());
        } else {
            Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
            if (accounts.length > 0) {
                input.setText(accounts[0].name);
            }
        }
        alertDialog.setView(input);
        alertDialog.setIcon(R.drawable.popup_mail);

        alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String mailid = input.getText().toString();
                if (mailid.length() > 10 && mailid.contains("@") && mailid.contains(".") && !mailid.contains(" ")) {
                    mSetting.set_mailid(mailid);
                    Toast.makeText(mContext, "Recovery MailID changed successfully.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "Enter Valied MailID", Toast.LENGTH_LONG).show();
                }

            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog and leaves the stored address unchanged.
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
}
