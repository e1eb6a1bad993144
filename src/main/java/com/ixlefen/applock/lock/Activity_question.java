/*
 * One OK button whose meaning depends on the "update" extra. In update mode a non-empty answer is
 * saved under ANSWER_KEY and the question is marked as set. Otherwise the answer must match the
 * saved one, ignoring case, with the status set and a recovery MailID saved, before
 * SendEmailASyncTask is started.
 */
package com.ixlefen.applock.lock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlefen.applock.utils.Settings;

/**
 * The security question. Opened from settings with the extra update="true" it saves the answer;
 * opened by Forgot, the right answer mails the current code to the recovery MailID.
 */
public class Activity_question extends AppCompatActivity {
    /**
     * Settings key under which the answer is both saved and read back.
     */
    static final String ANSWER_KEY = "app_sec_answer";
    static final String MAIL_FROM = "applock.recovery@applock.app";
    Settings mSetting;
    EditText txt_answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_question);
        mSetting = new Settings(this);
        txt_answer = findViewById(R.id.txt_answer);
        findViewById(R.id.btn_answer_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so with equalsIgnoreCase " Blue " matches a saved "blue".
                check_answer(txt_answer.getText().toString().trim());
            }
        });
    }

    private void check_answer(String answer) {
        if ("true".equals(getIntent().getStringExtra("update"))) {
            if (answer.length() == 0) {
                Toast.makeText(this, "Enter your answer", Toast.LENGTH_SHORT).show();
                return;
            }
            mSetting.set_sec_answer(ANSWER_KEY, answer);
            mSetting.set_sec_status(true);
            Toast.makeText(this, "Security answer saved", Toast.LENGTH_SHORT).show();
            finish();
        } else if (!mSetting.get_sec_status() || !answer.equalsIgnoreCase(mSetting.get_sec_answer(ANSWER_KEY))) {
            Toast.makeText(this, "Wrong answer", Toast.LENGTH_SHORT).show();
        } else if ("".equals(mSetting.get_mailid())) {
            Toast.makeText(this, "No recovery MailID saved", Toast.LENGTH_SHORT).show();
        } else {
            new SendEmailASyncTask(this, mSetting, mSetting.get_mailid(), MAIL_FROM, null, null, null, null).execute();
        }
    }
}
