/*
 * Backs a grid of video cells with the caller's list of VideoViewInfo, which the adapter keeps by
 * reference and never copies. Selection lives on each item's isSelected flag. mCountSelected
 * mirrors it through changeSelection and clear. getView reuses recycled cells and reapplies
 * thumbnail, title and mark on every bind.
 */
package com.ixlefen.applock.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.applock.lock.R;

import java.util.ArrayList;

/**
 * Grid adapter over the gallery videos. Each cell shows the thumbnail, the title and a mark while
 * the video is selected.
 */
public class VideoGalleryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<VideoViewInfo> mVideos;
    /**
     * Kept in step with the isSelected flags only by changeSelection and clear, so flags set any
     * other way are not counted.
     */
    public int mCountSelected = 0;

    public VideoGalleryAdapter(Context c, ArrayList<VideoViewInfo> videos) {
        inflater = LayoutInflater.from(c);
        mVideos = videos;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public VideoViewInfo getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a different video once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_gallery_item, parent, false);
        }
        VideoViewInfo info = mVideos.get(position);
        ImageView img_thumb = convertView.findViewById(R.id.img_video_thumb);
        // A null thumbPath falls back to the default image; otherwise the file is decoded again on
        // every bind.
        if (info.thumbPath != null) {
            img_thumb.setImageBitmap(BitmapFactory.decodeFile(info.thumbPath));
        } else {
            img_thumb.setImageResource(R.drawable.default_image);
        }
        ((TextView) convertView.findViewById(R.id.lbl_video_title)).setText(info.title);
        // Reapplied on each bind so a recycled cell shows this video's mark, not the one it last
        // displayed.
        show_selection(convertView, info.isSelected);
        return convertView;
    }

    private void show_selection(View cell, boolean selected) {
        cell.findViewById(R.id.img_video_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the video at position and its mark on the tapped cell.
     */
    public void changeSelection(View v, int position) {
        // Changes only the passed view and calls no notifyDataSetChanged, so v must be the cell
        // showing this position; e.g. with two selected, tapping a selected one sets its flag
        // false and the count goes from 2 to 1.
        VideoViewInfo info = mVideos.get(position);
        info.isSelected = !info.isSelected;
        mCountSelected += info.isSelected ? 1 : -1;
        show_selection(v, info.isSelected);
    }

    /**
     * Built fresh from the flags in list order, independent of mCountSelected.
     */
    public ArrayList<VideoViewInfo> getSelected() {
        ArrayList<VideoViewInfo> selected = new ArrayList<>();
        for (VideoViewInfo info : mVideos) {
            if (info.isSelected) selected.add(info);
        }
        return selected;
    }

    public void clear() {
        // This empties the same list object the constructor received, so the caller's list is
        // emptied too.
        mVideos.clear();
        mCountSelected = 0;
        notifyDataSetChanged();
    }
}
