/*
 * Runs a three-state flow kept in Settings: create, confirm, login. Cell taps append their digit
 * to mPattern and disable the cell. The OK button calls check_pattern, which takes and resets the
 * entry, acts on the current state, possibly moves to the next, then refreshes the prompt. The
 * first entry of a new pattern is held only in mFirstPattern until it is confirmed.
 */
package com.ixlefen.applock.lock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.applock.utils.Settings;
import com.ixlefen.applock.utils.common;

/**
 * Unlock screen for the pattern: the cells of a 3x3 grid, numbered 1 to 9, tapped in order, each
 * once. With no stored pattern, or the "event" extra "change_pattern", a new pattern is entered
 * and confirmed first.
 */
public class Activity_Pattern extends AppCompatActivity implements View.OnClickListener {
    Settings mSetting;
    TextView lbl_pattern_msg;
    GridLayout grd_pattern;
    /**
     * Digits of the tapped cells in order, e.g. tapping 1, 5, 9 gives "159"; since a tapped cell
     * is disabled, no digit repeats and the length is at most 9.
     */
    StringBuilder mPattern = new StringBuilder();
    String mFirstPattern;
    boolean isChange;
    /**
     * Handed to unlock_failed and replaced by what it returns.
     */
    int mWrongAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetting = new Settings(this);
        common.init_unlock_screen(this, mSetting, R.layout.layout_pattern);
        lbl_pattern_msg = findViewById(R.id.lbl_pattern_msg);
        grd_pattern = findViewById(R.id.grd_pattern);
        for (int i = 1; i <= 9; i++) {
            Button cell = new Button(this);
            // The button text is the value onClick appends, so it must stay the bare digit.
            cell.setText(String.valueOf(i));
            cell.setOnClickListener(this);
            grd_pattern.addView(cell);
        }
        findViewById(R.id.btn_pattern_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_pattern();
            }
        });
        isChange = "change_pattern".equals(getIntent().getStringExtra("event"));
        // An empty stored pattern means none has been set yet, so it is created first.
        if (isChange || "".equals(mSetting.get_pattern_pin()))
            mSetting.set_pattern_action(Settings.PATTERN_CREATE);
        else
            mSetting.set_pattern_action(Settings.PATTERN_LOGIN);
        show_message();
    }

    /**
     * A tapped cell joins the pattern and is disabled until the pattern is cleared.
     */
    @Override
    public void onClick(View v) {
        mPattern.append(((Button) v).getText());
        v.setEnabled(false);
    }

    private void show_message() {
        switch (mSetting.get_pattern_action()) {
            case Settings.PATTERN_CREATE:
                lbl_pattern_msg.setText("Draw a new pattern (at least 4 cells)");
                break;
            case Settings.PATTERN_CONFIRM:
                lbl_pattern_msg.setText("Draw the pattern again to confirm");
                break;
            default:
                lbl_pattern_msg.setText("Draw your pattern");
        }
    }

    private void check_pattern() {
        String pattern = mPattern.toString();
        // Reset before checking so every OK press starts a fresh entry whatever the outcome.
        mPattern.setLength(0);
        for (int i = 0; i < grd_pattern.getChildCount(); i++) {
            grd_pattern.getChildAt(i).setEnabled(true);
        }
        switch (mSetting.get_pattern_action()) {
            case Settings.PATTERN_CREATE:
                // E.g. "123" is rejected and the state stays on create; "1235" moves on to
                // confirm.
                if (pattern.length() < 4) {
                    Toast.makeText(this, "Connect at least 4 cells", Toast.LENGTH_SHORT).show();
                } else {
                    mFirstPattern = pattern;
                    mSetting.set_pattern_action(Settings.PATTERN_CONFIRM);
                }
                break;
            case Settings.PATTERN_CONFIRM:
                // A mismatch drops back to create, and the next accepted entry overwrites
                // mFirstPattern.
                if (pattern.equals(mFirstPattern)) {
                    mSetting.set_pattern_pin(pattern);
                    mSetting.set_pattern_action(Settings.PATTERN_LOGIN);
                    Toast.makeText(this, "Pattern saved", Toast.LENGTH_SHORT).show();
                    // When changing, the screen just closes; during first setup it goes straight
                    // on to unlock.
                    if (isChange)
                        finish();
                    else
                        common.unlock_success(this, mSetting);
                } else {
                    Toast.makeText(this, "Patterns do not match, draw again", Toast.LENGTH_SHORT).show();
                    mSetting.set_pattern_action(Settings.PATTERN_CREATE);
                }
                break;
            default:
                // Exact string match, so the same cells in another order fail, e.g. "1234" against
                // "4321".
                if (pattern.equals(mSetting.get_pattern_pin()))
                    common.unlock_success(this, mSetting);
                else
                    mWrongAttempts = common.unlock_failed(this, mSetting, "Wrong Pattern", mWrongAttempts);
        }
        // Called after the state change so the prompt matches the new state.
        show_message();
    }
}
