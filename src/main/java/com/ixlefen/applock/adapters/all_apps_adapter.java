/*
 * Lists installed apps by package name, with a lock switch per row. Switching one on locks the app
 * in the database and adds it to mTmp; switching it off unlocks the app and drops it from mTmp.
 * lock_flag holds one Boolean per package in list order and decides each switch's state whenever a
 * row is bound. After every user change, the hosting context, which must be an apps_list_activity,
 * is told whether any app is switched on here, through mCountSelected.
 */
package com.ixlefen.applock.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.applock.lock.AppLock_model;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.lock.apps_list_activity;
import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.Settings;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class all_apps_adapter extends ArrayAdapter<String>{

	private Context context;
    private PackageManager packageManager;
    private List<String> appsList = null;
    ArrayList<Boolean> lock_flag;
    DatabaseHelper db;
    private int mCountSelected=0;
	Settings mSetting;

	/**
	 * Each entry records the label, package and list position of an app switched on in this
	 * adapter. The position is what the off branch matches on.
	 */
	public ArrayList<AppLock_model> mTmp=new ArrayList<AppLock_model>();

	public all_apps_adapter(Context c,int resId,List<String> all_apps,DatabaseHelper db) {
		super(c, resId, all_apps);
		mSetting= new Settings(c);
        context=c;
        appsList=all_apps;
        // Every flag starts false, so all switches start off whatever the database already holds.
        lock_flag = new ArrayList<>(all_apps.size());
        packageManager =c.getPackageManager();
        this.db=db;
        for(int i=0;i<all_apps.size();i++)
        {
            lock_flag.add(false);
        }
	}

	@Override
    public int getCount() {
        return (null != appsList ? appsList.size() : 0);
    }

    @Override
    public String getItem(int position) {
        return (null != appsList ? appsList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
	
    public class Holder
    {
        ImageView iconview;
        SwitchButton tglLock;
        TextView appName,packageName;
    }
	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		View view = convertView;

        final Holder mHolder;
        // A new row caches its views in a Holder stored as the view's tag, so recycled rows skip
        // findViewById. The switch tint is applied only at inflation.
        if (null == view) {
        	
        	LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.app_list_row, null);
            mHolder = new Holder();
            
            mHolder.appName=view.findViewById(R.id.app_name);
            mHolder.packageName=view.findViewById(R.id.app_paackage);
            mHolder.iconview=view.findViewById(R.id.app_icon);
            mHolder.tglLock=view.findViewById(R.id.tgl_lockUnlock);
			mHolder.tglLock.setTintColor(mSetting.get_theme_color());
            
            view.setTag(mHolder);
            
        }
        else
        {
        	mHolder=(Holder) view.getTag();
        }
        try {
        	
        	// The ApplicationInfo is captured as final so the switch listener can read this app's
        	// label later.
        	final ApplicationInfo ai = packageManager.getApplicationInfo(appsList.get(position), PackageManager.GET_META_DATA);
        	mHolder.appName.setText(packageManager.getApplicationLabel(ai));
        	mHolder.packageName.setText(appsList.get(position));
        	mHolder.iconview.setImageDrawable(packageManager.getApplicationIcon(appsList.get(position)));
		
        	
        	 // Each bind installs a fresh listener, which replaces the one from the row's previous
        	 // position, so callbacks always act on this position.
        	 mHolder.tglLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        		  @Override
        		  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		     // setChecked below restores a rebound row from lock_flag; that is no change by the user.
        		     if (isChecked == lock_flag.get(position)) return;
        		     if (isChecked) {
        		    	 lock_flag.set(position, true);
        		    	 
        		         AppLock_model a = new AppLock_model(packageManager.getApplicationLabel(ai).toString(), appsList.get(position),position);
        		         mTmp.add(a);
        		         
        		         db.LockApp(packageManager.getApplicationLabel(ai).toString(),appsList.get(position));
        		         mCountSelected++;
        		     }
                     else
                     {


						 // Removes every mTmp entry for this position. The i-- after a removal
						 // makes the loop recheck the element that slid into the freed index. With
						 // positions [4, 4, 7] and position 4 switched off, both 4s are removed
						 // and [7] remains.
						 for(int i=0;i<mTmp.size();i++)
						 {
							 if (mTmp.get(i).position==position)
							 {
								 mTmp.remove(i--);
							 }
						 }

						 db.UnlockApp(appsList.get(position));
        		    	 lock_flag.set(position, false);
                         mCountSelected--;
                     }
        		     // OK shows while at least one app is switched on in this screen.
        		     ((apps_list_activity) context).setButtonVisibility(mCountSelected > 0);
        		  }
        	 });
        	// Restores the switch from lock_flag, so a recycled row shows this position's state
        	// rather than the previous one.
        	mHolder.tglLock.setChecked(lock_flag.get(position));
        	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        return view;
	}

	/**
	 * Only triggers a redraw. lock_flag keeps its size and values, so it still matches the list
	 * only if the package list has not changed length.
	 */
	public void Refresh() {
		this.notifyDataSetChanged();
	}

}
