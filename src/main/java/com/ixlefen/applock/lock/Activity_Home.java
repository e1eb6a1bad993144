/*
 * Home screen that hosts apps_fragment in the home_fragment container and sends its two buttons to
 * the videos list or settings.
 */
package com.ixlefen.applock.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixlefen.applock.fragments.apps_fragment;

/**
 * Home screen after unlocking: the locked-apps grid, with buttons to the videos and settings.
 */
public class Activity_Home extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_fragment, new apps_fragment()).commit();
        }
        findViewById(R.id.btn_videos).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two buttons use this listener, so any view other than btn_videos opens settings.
        if (v.getId() == R.id.btn_videos)
            startActivity(new Intent(this, Video_list_activity.class));
        else
            startActivity(new Intent(this, Activity_Settings.class));
    }
}
