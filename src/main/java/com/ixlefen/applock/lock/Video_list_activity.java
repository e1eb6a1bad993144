/*
 * Gallery screen that lists device videos from MediaStore and moves the ones the user picks into
 * folders under external storage. onCreate reads every video row along with its thumbnail path,
 * keeps the rows whose file still exists, and binds them to VideoGalleryAdapter. Tapping items
 * toggles selection and swaps the back button for an OK button while anything is selected. OK runs
 * LockVideo, which calls lockFile on each selected video off the main thread, asks for a media
 * rescan, and returns the original paths to the caller under "all_path". Each pause restarts
 * LockService when app lock is enabled.
 */
package com.ixlefen.applock.lock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.ixlefen.applock.adapters.VideoGalleryAdapter;
import com.ixlefen.applock.adapters.VideoViewInfo;
import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Video_list_activity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    private AdRequest adRequest;
    Settings mSetting;
    GridView grd_all_videos;
    ArrayList<VideoViewInfo> videoRows = new ArrayList<>();
    VideoGalleryAdapter adapter;
    Cursor cursor;
    Button btnGalleryOk;
    ImageButton btnVideosBack;
    private AdView adView;
    private DatabaseHelper mDB;

    public void set_theme_color(){
        int mThemeColor = mSetting.get_theme_color();
        // Colours the action bar with the stored theme colour. It is called only after mSetting is
        // created in onCreate.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mThemeColor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_gallery);

        getSupportActionBar().show();
        mDB = new DatabaseHelper(Video_list_activity.this);
        mSetting = new Settings(Video_list_activity.this);

        adView = findViewById(R.id.all_video_adview);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        grd_all_videos = findViewById(R.id.grd_all_videos);
        grd_all_videos.setFastScrollEnabled(true);
        btnGalleryOk = findViewById(R.id.btnVideoGalleryOk);
        btnGalleryOk.setOnClickListener(mOkClickListener);
        // OK stays hidden until at least one item is selected. onItemClick switches these two
        // buttons back and forth.
        btnGalleryOk.setVisibility(View.GONE);
        btnVideosBack = findViewById(R.id.btnVideosBack);
        btnVideosBack.setVisibility(View.VISIBLE);
        btnVideosBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new VideoGalleryAdapter(Video_list_activity.this, videoRows);
        String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
        String[] mediaColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE };
        // With no selection and no sort order, this returns every external video in the provider's
        // default order. The cursor stays open for onItemClick and is closed in onDestroy.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        if (cursor.moveToFirst() ) {
            do {
                VideoViewInfo newVVI = new VideoViewInfo();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                Log.e("TEST","Load ID : "+id);
                // One thumbnail query runs per video. thumbPath stays null when the provider has
                // no thumbnail row for that id.
                Cursor thumbCursor = getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null );

                if (thumbCursor.moveToFirst()){
                    newVVI.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                thumbCursor.close();
                newVVI.mID = id;
                newVVI.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                newVVI.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                newVVI.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                File f = new File(newVVI.filePath);
                // Rows whose file no longer exists are skipped, so the adapter list can be shorter
                // than the cursor.
                if (f.exists()){
                    videoRows.add(newVVI);
                }
            } while (cursor.moveToNext());
        }
        set_theme_color();
        grd_all_videos.setAdapter(adapter);
        grd_all_videos.setOnItemClickListener(this);
    }

    View.OnClickListener mOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new LockVideo().execute();
        }
    };

    private void lockFile(File inFile, String root, String newFileName){
        // Copied videos go to this folder, and their thumbnails go to the separate folder below.
        String destPath = root+"/Android/data/com.android.core.video";
        String thumbPath = root+"/Android/data/com.core.android.video.thubm";
        String old_filename = inFile.getName();
        try {
            File dir = new File(destPath);
            if (!dir.exists()){
                dir.mkdirs();
            }
            File dir1 = new File(thumbPath);
            if (!dir1.exists()){
                dir1.mkdir();
            }
            // Copies the raw bytes in 1 KB chunks to destPath/newFileName.odd, so only the name
            // and extension change. Try-with-resources closes both streams even if a read or write
            // throws.
            try (InputStream in = new FileInputStream(inFile.getAbsolutePath());
                 OutputStream out = new FileOutputStream(destPath + "/"+newFileName+".odd")) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The thumbnail is taken from the source before it is deleted. If none can be made,
            // bytes stays empty and an empty .jpg is still written.
            Bitmap ThumbImage = ThumbnailUtils.createVideoThumbnail(inFile.getPath(),MediaStore.Video.Thumbnails.MINI_KIND);
            if (ThumbImage != null) ThumbImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File f = new File(thumbPath + File.separator + newFileName +".jpg");
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
            // The original is deleted only after the copy and thumbnail are written. Any exception
            // earlier skips both the delete and the database record, leaving the source in place.
            inFile.delete();
            // Records the original absolute path and file name against the generated base name
            // used for the .odd and .jpg files.
            mDB.lockVideo(inFile.getAbsolutePath(),old_filename,newFileName);
        } catch (FileNotFoundException fnfe1) {
            Log.e("ERROR (Videl Lock)", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("ERROR (Video Locl)", e.getMessage());
        }
    }
    public class LockVideo extends AsyncTask<Void,String,Void>{
        ProgressDialog loading;
        /**
         * Field initializers run when LockVideo is constructed on the main thread, so this
         * captures the selection at the moment OK is clicked, and allPath is sized to match it.
         */
        final ArrayList<VideoViewInfo> selected = adapter.getSelected();
        final String[] allPath = new String[selected.size()];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(Video_list_activity.this);
                loading.setCancelable(false);
                loading.setMessage("Encrypting Videos... ");
                loading.show();
            }catch (Exception e){
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < allPath.length; i++) {
                // For example, the third of five videos publishes "3 / 5", which onProgressUpdate
                // puts in front of the dialog text.
                publishProgress((i+1)+" / "+allPath.length);
                try {
                    // The path is stored before lockFile runs, so it is returned to the caller
                    // even if locking that file fails.
                    allPath[i] = selected.get(i).filePath;
                    File mFile = new File(selected.get(i).filePath);
                    File root = Environment.getExternalStorageDirectory();
                    // The base name is the date pattern followed by the millisecond clock. hh is a
                    // 12-hour field, so morning and afternoon share digits; the appended
                    // milliseconds make names from different instants differ.
                    String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                    lockFile(mFile, root.getAbsolutePath(), fileName+System.currentTimeMillis());
                } catch (Exception e) {
                    Log.e("TEST","Error Delete : "+e.toString());
                }
            }
            // KITKAT and later send a scan request for the storage root, while earlier versions
            // broadcast media-mounted for the same root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            loading.setMessage(values[0]+" Encrypting Videos... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing()){
                    loading.dismiss();
                }
            }catch (Exception e){
            }
            // Returns the original paths of every selected video under "all_path" and closes the
            // screen.
            Intent data = new Intent().putExtra("all_path",allPath);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause stops LockService and then starts it again only when app lock is enabled.
        restart_service();
    }
    public void restart_service(){
        stopService(new Intent(this,LockService.class));
        if (mSetting.get_applock_status())
            startService(new Intent(this,LockService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clear();
        adapter = null;
        // The cursor is closed only here because onItemClick moves through it for as long as the
        // screen exists.
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Selection changes only when the cursor has a row at the tapped grid position.
        if (cursor.moveToPosition(position)){
            adapter.changeSelection(v,position);
            // The adapter's running count of selected items decides which of the two buttons is
            // visible.
            if (adapter.mCountSelected >0){
                btnGalleryOk.setVisibility(View.VISIBLE);
                btnVideosBack.setVisibility(View.GONE);
            }else{
                btnGalleryOk.setVisibility(View.GONE);
                btnVideosBack.setVisibility(View.VISIBLE);
            }
        }
    }
}
