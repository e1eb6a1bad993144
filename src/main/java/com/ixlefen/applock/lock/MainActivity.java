/*
 * Unlock screen built around three hooks that subclasses override: set_input, get_code and
 * get_wrong_message. The button reads and clears the field, then compares the text exactly with
 * get_code. A match calls unlock_success; a miss calls unlock_failed with the attempt count and
 * stores what it returns.
 */
package com.ixlefen.applock.lock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.ixlefen.applock.utils.Settings;
import com.ixlefen.applock.utils.common;

/**
 * Unlock screen for the 4 digit PIN. Activity_password reuses it with the password.
 */
public class MainActivity extends AppCompatActivity {
    Settings mSetting;
    EditText txt_code;
    /**
     * Kept across taps for the life of this activity; a new instance starts again at 0.
     */
    int mWrongAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetting = new Settings(this);
        common.init_unlock_screen(this, mSetting, R.layout.layout_unlock);
        txt_code = findViewById(R.id.txt_code);
        set_input(txt_code);
        findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = txt_code.getText().toString();
                // Cleared before checking so a wrong entry does not stay in the field.
                txt_code.setText("");
                if (code.equals(get_code())) {
                    common.unlock_success(MainActivity.this, mSetting);
                } else {
                    mWrongAttempts = common.unlock_failed(MainActivity.this, mSetting, get_wrong_message(), mWrongAttempts);
                }
            }
        });
    }

    void set_input(EditText txt) {
        txt.setHint("Enter PIN");
        txt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The 4-character limit exists only here; Activity_password overrides set_input without
        // calling it, so passwords have no length filter.
        txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    String get_code() {
        return mSetting.get_pin();
    }

    String get_wrong_message() {
        return "Wrong PIN";
    }
}
