/*
 * Entry activity that checks two kinds of access before handing off to an unlock screen. On
 * Android M and later, main_process asks UsageStatsManager for recent usage stats and treats a
 * null or empty list as missing usage access; in that case it shows a screen whose button opens
 * the usage-access settings. Otherwise process_to_open_app checks four runtime permissions and
 * requests any that are missing, and onRequestPermissionsResult resumes the flow from there.
 * choose_unlock_type then starts or stops the lock services from the stored status and launches
 * the activity for the stored unlock type. main_process runs from both onCreate and onResume, so
 * coming back from settings re-runs every check.
 */
package com.ixlefen.applock.lock;

import android.Manifest;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixlefen.applock.services.LockMasterService;
import com.ixlefen.applock.utils.Settings;

import java.util.List;

public class SecrateAppLock extends AppCompatActivity {
    Settings mSetting;
    /**
     * Request code passed with the usage-access settings intent; it differs from
     * REQUEST_CODE_ASK_PERMISSIONS so the two can be told apart in a switch.
     */
    final static int REQUEST_CODE_ASK_USAGE_ACCESS = 12;
    Button btn_set_permission;
    final static int REQUEST_CODE_ASK_PERMISSIONS = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("XXX","1 Create");
        super.onCreate(savedInstanceState);
        main_process();
    }

    public void main_process(){
        Log.e("XXX","1 main_process");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager)this. getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is the ten seconds before now (1000 * 10 ms). Only whether any stats come
            // back matters here, not their content.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
            if (stats == null || stats.isEmpty()){
                setContentView(R.layout.popup_access);
                btn_set_permission = findViewById(R.id.btn_set_permission);
                btn_set_permission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_ASK_USAGE_ACCESS);
                    }
                });
            } else{
                //Now go to next step...
                process_to_open_app();
            }
        } else {
            //Direct to process callling Activity.
            process_to_open_app();
        }
    }

    public void process_to_open_app(){
        Log.e("XXX","1 process_to_open_app");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int CameraPermissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
            int PhoneStatePermissionCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int ReadStoragePermissionCheck =checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int WriteStoragePermissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // All four must be granted. If even one is missing, all four are requested again in a
            // single call.
            if (CameraPermissionCheck == PackageManager.PERMISSION_GRANTED && PhoneStatePermissionCheck == PackageManager.PERMISSION_GRANTED && ReadStoragePermissionCheck == PackageManager.PERMISSION_GRANTED && WriteStoragePermissionCheck == PackageManager.PERMISSION_GRANTED){
                choose_unlock_type();
            } else{
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        } else {
            choose_unlock_type();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                boolean granted = true;
                // The &= folds every result into one flag. With an empty array the flag stays
                // true, so the length checks below are what tell a cancelled request apart.
                for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
                if (grantResults.length > 0 && granted) {
                    choose_unlock_type();
                } else if (grantResults.length > 0) {
                    // Empty results: the request was cancelled (a second one while one is open).
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            break;
            // No break follows this case, so after process_to_open_app runs, control also falls
            // into the default case and calls the superclass handler.
            case REQUEST_CODE_ASK_USAGE_ACCESS:
                process_to_open_app();
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void choose_unlock_type(){
        Log.e("XXX","1 choose_unlock_type");
        mSetting = new Settings(this);
        // Stores LOGIN_PIN as the pin status on every pass, before any unlock screen opens.
        mSetting.set_pin_status(Settings.LOGIN_PIN);
        // LockMasterService is only ever started here, while the else branch stops LockService
        // alone.
        if (mSetting.get_applock_status()){
            startService(new Intent(SecrateAppLock.this,LockService.class));
            startService(new Intent(SecrateAppLock.this,LockMasterService.class));
        }else{
            stopService(new Intent(SecrateAppLock.this,LockService.class));
        }
        // Each matching branch finishes this activity so that Back does not return to it. An
        // unlock type that matches none of the three cases launches nothing and leaves this
        // activity open.
        switch (mSetting.get_app_unlock_type()){
            case Settings.TYPE_PIN :
                Intent int_pin = new Intent(SecrateAppLock.this,MainActivity.class);
                startActivity(int_pin);
                finish();
                break;
            case Settings.TYPE_PASSWORD :
                Intent int_passwd = new Intent(SecrateAppLock.this,Activity_password.class);
                startActivity(int_passwd);
                finish();
                break;
            case Settings.TYPE_PATTERN :
                Intent int_pattern = new Intent(SecrateAppLock.this,Activity_Pattern.class);
                startActivity(int_pattern);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("XXX","1 on resume");
        main_process();
    }

}
