package com.ixlefen.applock.lock;

import android.text.InputType;
import android.widget.EditText;

/**
 * Unlock screen for the password: the PIN screen checked against the stored password.
 */
public class Activity_password extends MainActivity {

    @Override
    void set_input(EditText txt) {
        txt.setHint("Enter Password");
        txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    String get_code() {
        return mSetting.get_passwd_pin();
    }

    @Override
    String get_wrong_message() {
        return "Wrong Password";
    }
}
