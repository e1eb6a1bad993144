package com.ixlefen.applock.adapters;

/**
 * Below class will hold all relevant details of the image stored in
 * SDCard / any Folder.
 */
public class CustomGallery {

    /**
     * sdcardPath variable will store exact path of the image file.
     */
    public String sdcardPath;

    /**
     * isSelected variable will store value
     * true if user select image in list else false
     */
    public boolean isSelected = false;

}
