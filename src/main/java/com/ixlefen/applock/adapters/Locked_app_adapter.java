/*
 * Fills a grid with locked packages, showing each app's label and icon from PackageManager. Cells
 * whose flag in a parallel Boolean list is true get a highlight. The adapter keeps the two lists
 * it is given, so whoever flips those flags and this adapter share the same selection. Both lists
 * must stay equal in length and in the same order, index for index.
 */
package com.ixlefen.applock.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.applock.lock.R;

import java.util.ArrayList;
import java.util.List;

public class Locked_app_adapter extends BaseAdapter {
    private Context mContext;
    private List<String> locked_package = null;
    private PackageManager packageManager;
    private ArrayList<Boolean> mMultiFlag;


    public Locked_app_adapter(Context context, List<String> locked_package, ArrayList<Boolean> mMultiFlag) {
        mContext = context;
        packageManager = mContext.getPackageManager();
        this.locked_package = locked_package;
        this.mMultiFlag = mMultiFlag;

        Log.e("TEST", "Locked Size : " + this.locked_package.size());
    }

    @Override
    public int getCount() {
        return locked_package.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled cells are reused, so the background is set in both branches below; otherwise a
        // cell could keep another position's highlight.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.apps_grid_row, null);
        } else {
            grid = convertView;
        }

        TextView header = grid.findViewById(R.id.grid_text);
        ImageView img = grid.findViewById(R.id.grid_image);

        try {
            // For a package that is not installed, NameNotFoundException is thrown before the icon
            // and background are set. That cell then keeps whatever a recycled view or the layout
            // left in place.
            header.setText(packageManager.getApplicationLabel(packageManager.getApplicationInfo(locked_package.get(position), 0)));
            img.setImageDrawable(packageManager.getApplicationIcon(locked_package.get(position)));

            if (mMultiFlag.get(position)) {
                grid.setBackgroundColor(Color.parseColor("#0099FF"));
            } else {
                // Colour 0 is fully transparent, which clears the highlight.
                grid.setBackgroundColor(0);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return grid;
    }

}
