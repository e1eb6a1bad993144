package com.ixlefen.applock.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
    ImageLoader imageLoader;
	/**
	 * Items are drawable resource ids in display order, so position 0 is theme_1 and position 14
	 * is theme_15.
	 */
	ArrayList<Integer> mThemeList = new ArrayList<Integer>();
    int mSelectedTheme = 0;
    int mPrevTheme = 0;
	public ThemeAdapter(Context c, ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
        mThemeList.add(R.drawable.theme_1);
        mThemeList.add(R.drawable.theme_2);
        mThemeList.add(R.drawable.theme_3);
        mThemeList.add(R.drawable.theme_4);
        mThemeList.add(R.drawable.theme_5);
        mThemeList.add(R.drawable.theme_6);
        mThemeList.add(R.drawable.theme_7);
        mThemeList.add(R.drawable.theme_8);
        mThemeList.add(R.drawable.theme_9);
        mThemeList.add(R.drawable.theme_10);
        mThemeList.add(R.drawable.theme_11);
        mThemeList.add(R.drawable.theme_12);
        mThemeList.add(R.drawable.theme_13);
        mThemeList.add(R.drawable.theme_14);
        mThemeList.add(R.drawable.theme_15);
	}

	@Override
	public int getCount() {
		return mThemeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position, because the list is fixed and never reordered.
		return position;
	}

    public void changeSelection(int pos){
        mSelectedTheme = pos;
    }

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final Holder holder;
		if(convertView == null){
			// A new row is inflated only when there is no view to reuse; a reused view brings its
			// Holder back through getTag.
			convertView = inflater.inflate(R.layout.theme_item, null);
			holder = new Holder();
			holder.mTheme = convertView.findViewById(R.id.imgTheme);
            holder.img_theme_selected = convertView.findViewById(R.id.img_theme_selected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.mTheme.setTag(position);
		try {
			imageLoader.displayImage("drawable://"+mThemeList.get(position), holder.mTheme, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
                    // A placeholder is shown while loading, so a reused row does not briefly show
                    // the previous theme.
                    holder.mTheme.setImageResource(R.drawable.default_image);
					super.onLoadingStarted(imageUri, view);
				}
			});
            // The badge visibility is set in both branches because a reused row may still have it
            // visible from an earlier position.
            if (position == mSelectedTheme){
                holder.img_theme_selected.setVisibility(View.VISIBLE);
            }else{
                holder.img_theme_selected.setVisibility(View.GONE);
            }
		} catch (Exception e) {
            e.printStackTrace();
            convertView = null;
		}

		return convertView;
	}

    class Holder{
        ImageView mTheme;
        ImageView img_theme_selected;
    }
}
