/*
 * Lists the launchable installed apps that are not yet locked and locks the ones the user picks.
 * onCreate loads the locked package list from the database, then Load_app_list builds a filtered,
 * sorted package list off the main thread and binds it to the list through all_apps_adapter. When
 * OK is pressed, LockApps writes every entry of the adapter's mTmp list to the database and closes
 * the screen. setButtonVisibility swaps the OK and back buttons, and each time the screen pauses
 * LockService is stopped and restarted according to the app lock setting.
 */
package com.ixlefen.applock.lock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixlefen.applock.adapters.all_apps_adapter;
import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class apps_list_activity extends AppCompatActivity {
    private PackageManager packageManager = null;
    private all_apps_adapter listadaptor = null;

    /**
     * Packages already locked, loaded from the database in onCreate; fill_array skips every
     * package in this list, so locked apps never show up here.
     */
    private List<String> locked_package = new ArrayList<String>();
    /**
     * One slot per listed app, sized and zeroed in the background once all_apps is filled.
     */
    private int[] lock_flag;
    private Button btnOK;

    ImageButton btnAppsBack;

    private ListView lst_view;
    private DatabaseHelper db;

    /**
     * Filled by fill_array and passed to the adapter as is, so it must be complete and sorted
     * before onPostExecute binds it.
     */
    private List<String> all_apps = new ArrayList<String>();
    boolean not_found = true;

    private AdView adView;
    private AdRequest adRequest;

    Settings mSetting;

    /**
     * Reads the stored theme color, so it needs mSetting; onCreate calls it only after Settings is
     * created.
     */
    public void set_theme_color() {
        // load theme code//
        int mThemeColor = mSetting.get_theme_color();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mThemeColor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_list_layout);
        packageManager = getPackageManager();
        db = new DatabaseHelper(getApplicationContext());
        mSetting = new Settings(this);
        adView = findViewById(R.id.all_apps_adview);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        lst_view = findViewById(R.id.lst_apps);
        btnOK = findViewById(R.id.btnAppsOk);
        btnAppsBack = findViewById(R.id.btnAppsBack);
        btnOK.setOnClickListener(mOkClickListener);
        // OK starts hidden with back shown; setButtonVisibility(true) flips the two.
        btnOK.setVisibility(View.GONE);
        btnAppsBack.setVisibility(View.VISIBLE);

        btnAppsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before Load_app_list starts, because fill_array reads locked_package on the
        // background thread to filter the list.
        locked_package = db.load_apps_package();
        set_theme_color();
        new Load_app_list().execute();
    }

    /**
     * true shows OK and hides back, false restores the starting state; after any call exactly one
     * of the two buttons is visible.
     */
    public void setButtonVisibility(boolean val) {
        if (val) {
            btnOK.setVisibility(View.VISIBLE);
            btnAppsBack.setVisibility(View.GONE);
        } else {
            btnOK.setVisibility(View.GONE);
            btnAppsBack.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener mOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // LockApps reads listadaptor, which is only set in Load_app_list's onPostExecute.
            new LockApps().execute();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, including after LockApps calls finish,
        // so the service restarts once the new locks are stored.
        restart_service();
    }

    /**
     * Always stops LockService first, then starts it again only if app lock is enabled in
     * Settings; when it is disabled the service stays stopped.
     */
    public void restart_service() {
        stopService(new Intent(apps_list_activity.this, LockService.class));
        if (mSetting.get_applock_status())
            startService(new Intent(apps_list_activity.this, LockService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apps_list_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the list on a background thread behind a non-cancelable progress dialog, then binds
     * it to lst_view on the UI thread.
     */
    public class Load_app_list extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(apps_list_activity.this);
            pDialog.setMessage("Loading applications ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                fill_array();
                // Sized from all_apps before sorting; sorting keeps the size, so the two stay the
                // same length.
                lock_flag = new int[all_apps.size()];
                Arrays.fill(lock_flag, 0);
                // Natural String order, which is case-sensitive, sets the row order.
                Collections.sort(all_apps);

            } catch (Exception e) {
                // Any failure is only logged; onPostExecute still runs and binds whatever all_apps
                // holds at that point.
                Log.e("TEST background", e.toString());
            }
            return null;
        }

        private void fill_array() {
            List<ApplicationInfo> mTemp = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : mTemp) {

                try {

                    // Only packages with a launcher intent are listed, so packages with no
                    // launchable screen are left out.
                    if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                        Log.e("TEST", "Package : " + info.packageName);
                        // Excludes this app itself and anything already locked; with
                        // locked_package = [com.a], a launchable com.a is skipped while com.b is
                        // added.
                        if (!info.packageName.equals(getPackageName()) && !is_locked(info.packageName)) {
                            all_apps.add(info.packageName);
                        }
                    }
                } catch (Exception e) {
                    // A failure on one package skips just that package; the loop goes on with the
                    // rest.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Linear search using equals, run once per launchable package.
         */
        private boolean is_locked(String packageName) {
            for (int i = 0; i < locked_package.size(); i++) {
                if (packageName.equals(locked_package.get(i))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread, which is why the adapter is created and attached here rather
            // than in doInBackground.
            pDialog.dismiss();
            listadaptor = new all_apps_adapter(apps_list_activity.this,
                    R.layout.app_list_row, all_apps, db);
            lst_view.setAdapter(listadaptor);

            super.onPostExecute(result);
        }

    }

    /**
     * Saves each chosen app in order with an "i / n" progress message, then finishes the activity.
     */
    public class LockApps extends AsyncTask<Void, String, Void> {
        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Errors while creating the dialog are swallowed so locking still goes ahead.
            try {
                loading = new ProgressDialog(apps_list_activity.this);
                loading.setCancelable(false);
                loading.setMessage("Locking Apps... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each mTmp entry's app_name and package_name go to db.LockApp; with three entries the
            // progress values are "1 / 3", "2 / 3" and "3 / 3".
            for (int i = 0; i < listadaptor.mTmp.size(); i++) {
                publishProgress((i + 1) + " / " + listadaptor.mTmp.size());
                db.LockApp(listadaptor.mTmp.get(i).app_name,
                        listadaptor.mTmp.get(i).package_name);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Prepends the count, giving for example "2 / 3 Locking Apps... ".
            loading.setMessage(values[0] + " Locking Apps... ");
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Any exception while dismissing is swallowed so finish below still runs.
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            // Finishing pauses the activity, and onPause then restarts LockService.
            finish();
        }
    }


}
