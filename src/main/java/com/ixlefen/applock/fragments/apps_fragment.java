/*
 * Shows the apps locked in the database as a grid, lets the user tap cells to select them, and
 * unlocks the selected ones in a background task. On view creation, the stored list is read,
 * packages that are no longer installed are unlocked, and the list is read again and sorted by app
 * name, ignoring case. mMultiFlag is shared with Locked_app_adapter and holds one selection flag
 * per grid position, in the same order as locked_package. UnlockApps relies on that order to map
 * flags to package names. After unlocking, the fragment rebuilds itself from the database and
 * restarts LockService.
 */
package com.ixlefen.applock.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlefen.applock.adapters.Locked_app_adapter;
import com.ixlefen.applock.lock.LockService;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.lock.apps_list_activity;
import com.ixlefen.applock.utils.App_Holder;
import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class apps_fragment extends Fragment {

    Button btn_add_apps;
    ImageButton btn_remove_apps;
    TextView lbl_no_apps_msg;
    GridView gridView;
    private List<App_Holder> locked_package = new ArrayList<>();
    private PackageManager packageManager;
    private ArrayList<Boolean> mMultiFlag = new ArrayList<>();
    
    /**
     * Left false until the first onResume, so the resume that follows creation does not rebuild
     * the view.
     */
    private boolean allowRefresh=false;
    AdView mAdView;
    AdRequest adRequest;
    private DatabaseHelper db;
    Settings mSetting;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.app_fragment, container, false);
        db = new DatabaseHelper(view.getContext());
		mSetting=new Settings(getContext());
        
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        
        gridView=view.findViewById(R.id.grid);
        btn_add_apps=view.findViewById(R.id.btn_app_new_add);
        btn_remove_apps=view.findViewById(R.id.btn_app_new_remove);
        lbl_no_apps_msg=view.findViewById(R.id.lbl_no_apps_msg);
        packageManager = view.getContext().getPackageManager();

        btn_add_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_add_apps=new Intent(view.getContext(),apps_list_activity.class);
                view.getContext().startActivity(int_add_apps);
            }
        });

        btn_remove_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UnlockApps().execute();
            }
        });

        // This first read is used only to find uninstalled packages. The second read gets the list
        // after those rows are gone.
        locked_package = db.load_locked_apps();

        remove_uninstalled_apps();
        locked_package.clear();

        locked_package = db.load_locked_apps();

        //sort Array
        SortArray();
        // An empty list shows the no-apps message in place of an empty grid.
        if (locked_package.size()==0)
        {
            lbl_no_apps_msg.setVisibility(View.VISIBLE);
        }
        else
        {
            lbl_no_apps_msg.setVisibility(View.GONE);
        }
        List<String> tmp=new ArrayList<>();
        mMultiFlag.clear();
        tmp.clear();
        // Builds package names and a false flag for each app in sorted order. Index i in the grid,
        // in mMultiFlag and in locked_package therefore refers to the same app.
        for(int i=0;i<locked_package.size();i++) {
            tmp.add(locked_package.get(i).getPkg_name());
            mMultiFlag.add(false);
            }
        gridView.setAdapter(new Locked_app_adapter(view.getContext(),tmp,mMultiFlag));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the flag and paints the cell directly. The adapter paints the same
                // colour from the flag when it redraws the cell.
                if (mMultiFlag.get(position))
                {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    mMultiFlag.set(position, false);
                }
                else
                {
                    view.setBackgroundColor(Color.parseColor("#0099FF"));
                    mMultiFlag.set(position, true);
                }

                // While at least one cell is selected, the remove button takes the place of the
                // add button.
                if (getCount()>0)
                {
                    btn_remove_apps.setVisibility(View.VISIBLE);
                    btn_add_apps.setVisibility(View.GONE);
                }
                else
                {
                    btn_remove_apps.setVisibility(View.GONE);
                    btn_add_apps.setVisibility(View.VISIBLE);
                }

            }
        });

        return view;
    }

    /**
     * Counts the true flags; for example, [true, false, true] gives 2.
     */
    private int getCount() {
        int mCount=0;
        for (int i=0;i<mMultiFlag.size();i++)
        {
            if (mMultiFlag.get(i))
               mCount++;
        }
        return mCount;
    }

    /**
     * A lookup for an uninstalled package throws NameNotFoundException, and that package is
     * unlocked in the database. locked_package itself is not changed here; it is reloaded
     * afterwards.
     */
    private void remove_uninstalled_apps() {

        for (int i = 0; i < locked_package.size(); i++) {
            try {
                packageManager.getPackageInfo(locked_package.get(i).getPkg_name(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                db.UnlockApp(locked_package.get(i).getPkg_name());
            }
        }
    }

    /**
     * Sorting ignores case, so "camera" comes before "Gallery".
     */
    private void SortArray() {
        Collections.sort(locked_package, new Comparator<App_Holder>() {
            @Override
            public int compare(App_Holder lhs, App_Holder rhs) {
                return lhs.getApp_name().compareToIgnoreCase(rhs.getApp_name());
            }
        });
    }

    /**
     * Stops LockService and, while app lock is on, starts it again so a fresh instance runs after
     * the locked set changes.
     */
    public void restart_service()
    {
        getContext().stopService(new Intent(getContext(),LockService.class));
        if (mSetting.get_applock_status())
            getContext().startService(new Intent(getContext(),LockService.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag alternates, so a rebuild happens at most on every second resume. For example,
        // returning from apps_list_activity after creation rebuilds the view so newly locked apps
        // appear.
        if (allowRefresh)
        {
            allowRefresh=false;
            // Detaching and attaching recreate the view, which reruns onCreateView and reloads the
            // locked apps from the database.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
        else
        {
            allowRefresh=true;
        }
    }

    class UnlockApps extends AsyncTask<Void, String, Void>
    {
        ProgressDialog loading;
        int mSelectedCount=0;
        /**
         * Counting starts at 1, so the first progress message reads "1 / total".
         */
        int processed=1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getContext());
                loading.setCancelable(false);
                loading.setMessage("Unlocking Apps... ");
                loading.show();

                // The total is counted on the UI thread before the work starts, so the progress
                // text can show it.
                for (int i = 0; i < mMultiFlag.size(); i++) {
                    if (mMultiFlag.get(i)) mSelectedCount++;
                }
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The flags index into locked_package, the sorted list the grid was built from, so
            // each selected cell unlocks its own package.
            for (int i=0;i<mMultiFlag.size();i++)
            {
                if (mMultiFlag.get(i))
                {
                    // With three cells selected, "1 / 3", "2 / 3" and "3 / 3" are published, each
                    // just before its unlock.
                    publishProgress(processed + " / " + mSelectedCount);
                    processed++;
                    db.UnlockApp(locked_package.get(i).getPkg_name());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread; a message reads, for example, "2 / 3 Unlocking Apps... ".
            loading.setMessage(values[0] + " Unlocking Apps... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
            catch (Exception ex)
            {

            }
            // Detach and attach rebuild the view, which reloads locked apps from the database and
            // clears all selections before the service restarts. A screen already left is skipped.
            if (!isAdded()) return;
            getFragmentManager().beginTransaction().detach(apps_fragment.this).attach(apps_fragment.this).commitAllowingStateLoss();
            restart_service();
        }
    }
}
