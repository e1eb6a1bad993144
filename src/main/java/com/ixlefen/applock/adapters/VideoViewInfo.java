package com.ixlefen.applock.adapters;

/**
 * Holder for one video entry; isSelected marks it chosen.
 */
public class VideoViewInfo {

    public long mID;
    public String title;
    public String filePath;
    public String thumbPath;
    public String mimeType;
    
    public boolean isSelected = false;
}
