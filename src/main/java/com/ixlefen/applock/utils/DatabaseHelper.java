/*
 * Keeps the SQLite store of locked app packages and of hidden image and video records, in three
 * tables that share the key column name lock_id. Each public method opens the writable database
 * into the shared db field, runs its query or insert, and closes it again through the overridden
 * close before returning, so no handle stays open between calls. Image and video rows are found
 * again by their stored name, which callers pass as a time stamp, and are returned as path, old
 * name and name.
 */
package com.ixlefen.applock.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * All three tables use the same key column text, so colID, colImageID and colVideoID mean the
     * same column in SQL.
     */
    static final String TablelockedApp = "al_tbl_lockedapps";
    static final String TablelockedImages = "al_tbl_lockedimages";
    static final String TablelockedVideo = "al_tbl_lockedvideo";
    static final String colID = "lock_id";
    static final String colImageID = "lock_id";
    static final String colVideoID = "lock_id";
    static final String colImagepath = "image_path";
    static final String colImageOldName = "image_oldname";
    static final String colImagename = "image_name";
    static final String colVideopath = "video_path";
    static final String colVideoOldName = "video_oldname";
    static final String colVideoname = "video_name";
    static final String colAppPackage = "app_package";
    static final String colAppname = "app_name";
    /**
     * Version 1 is passed to the super constructor; raising it makes onUpgrade run on existing
     * installs.
     */
    static final String dbName = "AppLockinnerDB";
    /**
     * Holds the handle from the most recent method call; close and isOpened act on it.
     */
    private SQLiteDatabase db;
    public DatabaseHelper(Context context) {
        super(context, dbName, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is lock_id, app_name, app_package. load_locked_apps and load_apps_package
        // read columns 1 and 2 by position and depend on this order.
        db.execSQL("CREATE TABLE " + TablelockedApp + " (" + colID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + colAppname + " TEXT , " + colAppPackage+" TEXT)");
        db.execSQL("CREATE TABLE " + TablelockedImages + " (" + colImageID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + colImageOldName + " TEXT , " + colImagepath + " TEXT , " + colImagename + " TEXT)");
        db.execSQL("CREATE TABLE " + TablelockedVideo + " (" + colVideoID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + colVideoOldName + " TEXT , " + colVideopath + " TEXT , " + colVideoname + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a version change, only the locked-apps table is dropped here, and created again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TablelockedApp);
        db.execSQL("CREATE TABLE " + TablelockedApp + " (" + colID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + colAppname + " TEXT , " + colAppPackage+" TEXT)");
    }

    /**
     * Inserts the package only if no row with that package exists, so locking twice keeps one row.
     * Returns the new row id, or -1 when the package was already there or the insert failed.
     */
    public long LockApp(String app_name, String app_package) {
        db = this.getWritableDatabase();
        long ack = -1;
        String qry_get_apps = "SELECT " + colAppPackage + " FROM " + TablelockedApp + " WHERE " + colAppPackage + "=?";
        Cursor c = db.rawQuery(qry_get_apps, new String[]{app_package});
        if (c.getCount() == 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(colAppname, app_name);
            initialValues.put(colAppPackage, app_package);
            ack = db.insert(TablelockedApp, null, initialValues);
        }
        c.close();
        this.close();
        return ack;
    }

    /**
     * Deletes every row with that package; an unknown package deletes nothing.
     */
    public void UnlockApp(String app_package) {
        db = this.getWritableDatabase();
        db.delete(TablelockedApp, colAppPackage + "=?", new String[]{app_package});
        this.close();
    }

    /**
     * Returns the package names in cursor order, or an empty list when the table is empty.
     */
    public ArrayList<String> getLockedApps() {
        db = this.getWritableDatabase();
        String qry_get_apps = "SELECT " + colAppPackage + " FROM " + TablelockedApp;
        Cursor c = db.rawQuery(qry_get_apps, null);
        ArrayList<String> tmp = new ArrayList<String>(c.getCount());
        tmp.clear();
        c.moveToFirst();
        int mCount = c.getCount();
        // Counting down from getCount lets an empty cursor skip the read, even though moveToFirst
        // failed. Three rows give three reads, and the loop stops at zero.
        while (mCount != 0) {
            tmp.add(c.getString(c.getColumnIndex(colAppPackage)));
            mCount--;
            c.moveToNext();
        }
        c.close();
        this.close();
        return tmp;
    }

    @Override
    public void close() {
        if (db != null)
            db.close();
    }

    public boolean isOpened() {
        return db.isOpen();
    }

    /**
     * Returns one App_Holder per row, built from the app name, then the package.
     */
    public List<App_Holder> load_locked_apps() {
        List<App_Holder> locked_package = new ArrayList<App_Holder>();
        db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TablelockedApp, null);
        // moveToFirst is false on an empty table, so the do-while body never reads a missing row.
        if (c.moveToFirst())
            do {
                locked_package.add(new App_Holder(c.getString(1), c.getString(2)));
            } while (c.moveToNext());
        c.close();
        this.close();
        return locked_package;
    }

    /**
     * Same scan as load_locked_apps, but keeps only the package column.
     */
    public List<String> load_apps_package() {
        List<String> locked_package = new ArrayList<String>();
        db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TablelockedApp, null);
        if (c.moveToFirst())
            do {
                locked_package.add(c.getString(2));
            } while (c.moveToNext());
        c.close();
        this.close();
        return locked_package;
    }

    /**
     * Counts rows of the images table, not the apps table. colID and colImageID are both
     * "lock_id", so the column exists there.
     */
    public int count_record() {
        int count = 0;
        db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(" + colID + ") as WORD_COL FROM  " + TablelockedImages, null);
        c.moveToFirst();
        // COUNT always yields exactly one row, so reading column 0 after moveToFirst works even on
        // an empty table and gives 0.
        count = c.getInt(0);
        c.close();
        this.close();
        return count;
    }

    /**
     * Stores one video record with no duplicate check. Returns the new row id, or -1 if the insert
     * failed.
     */
    public long lockVideo(String iPath, String oldVideoName, String mTimeStamp) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(colVideopath, iPath);
        initialValues.put(colVideoOldName, oldVideoName);
        initialValues.put(colVideoname, mTimeStamp);
        long ack = db.insert(TablelockedVideo, null, initialValues);
        this.close();
        return ack;
    }

    /**
     * Same as lockVideo, for the images table.
     */
    public long lockImage(String iPath, String oldImageName, String mTimeStamp) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(colImagepath, iPath);
        initialValues.put(colImageOldName, oldImageName);
        initialValues.put(colImagename, mTimeStamp);
        long ack = db.insert(TablelockedImages, null, initialValues);
        this.close();
        return ack;
    }

    /**
     * Fills slots 0, 1 and 2 with path, old name and name only when exactly one row has that name.
     * With no match or several matches, all three slots stay null, so callers must check for null.
     */
    public String[] UnlockVideo(String mKey) {
        String[] response = new String[3];
        db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT " + colVideopath + "," + colVideoOldName + "," + colVideoname + " FROM  " + TablelockedVideo + " WHERE " + colVideoname + "=?", new String[]{mKey});
        if (c.getCount() == 1) {
            c.moveToFirst();
            response[0] = c.getString(c.getColumnIndex(colVideopath));
            response[1] = c.getString(c.getColumnIndex(colVideoOldName));
            response[2] = c.getString(c.getColumnIndex(colVideoname));
        }
        c.close();
        this.close();
        return response;
    }

    /**
     * Same lookup as UnlockVideo, for the images table, with the same null result when there is no
     * single match.
     */
    public String[] UnlockImage(String mKey) {
        String[] response = new String[3];
        db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT " + colImagepath + "," + colImageOldName + "," + colImagename + " FROM  " + TablelockedImages + " WHERE " + colImagename + "=?", new String[]{mKey});
        if (c.getCount() == 1) {
            c.moveToFirst();
            response[0] = c.getString(c.getColumnIndex(colImagepath));
            response[1] = c.getString(c.getColumnIndex(colImageOldName));
            response[2] = c.getString(c.getColumnIndex(colImagename));
        }
        c.close();
        this.close();
        return response;
    }
}
