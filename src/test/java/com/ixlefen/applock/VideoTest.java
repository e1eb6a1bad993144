/*
 * Tests hiding videos from the gallery. MediaStoreProvider answers the media authority: it returns
 * one row for video media URIs and an empty cursor for any other query, keeping that cursor so the
 * test can check it was closed. clip() writes a small file to external storage, points the
 * provider at it and registers the provider. The test selects the video and confirms. The file
 * should then be moved under a hidden folder with a ".odd" suffix, get a jpg thumbnail in a second
 * folder, and get a database row. Without metadata it is still hidden and recorded.
 */
package com.ixlefen.applock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.ixlefen.applock.lock.Activity_Home;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.lock.Video_list_activity;
import com.ixlefen.applock.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The device's media store, holding one video and no thumbnails. */
    public static class MediaStoreProvider extends ContentProvider {
        static String video_path;
        static Cursor thumbnails;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs exactly as many values as the projection has columns. The
            // four values fill the caller's columns in order.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("/video/media")) cursor.addRow(new Object[]{7L, video_path, "clip", "video/mp4"});
            else thumbnails = cursor;
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static final byte[] content = "not really a video".getBytes();

    /** Puts one video on the device and in its media store. */
    static File clip() throws Exception {
        AppStart.run_tasks_inline();
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), content);
        MediaStoreProvider.video_path = video.getPath();
        // "media" is the MediaStore authority, so the gallery's media queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return video;
    }

    static File[] hidden() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.android.core.video").listFiles();
    }

    @Test
    public void selected_video_moves_to_hidden_folder_with_thumbnail_and_row() throws Exception {
        File video = clip();
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Width, height, duration and a frame at 1,000,000 microseconds (one second) give the
        // gallery a thumbnail to draw.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        home.findViewById(R.id.btn_videos).performClick();
        Video_list_activity gallery = AppStart.open(home, Video_list_activity.class);
        GridView grid = gallery.findViewById(R.id.grd_all_videos);
        assertEquals(1, grid.getAdapter().getCount());
        // The empty thumbnail cursor is closed by the time the adapter is built.
        assertTrue(MediaStoreProvider.thumbnails.isClosed());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the first cell has been laid out with a nonzero height.
        assertTrue(grid.getChildCount() > 0 && grid.getChildAt(0).getHeight() > 0);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The first click selects the cell. The second deselects it, and with nothing selected the
        // OK button hides. The third selects it again.
        grid.performItemClick(cell, 0, 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_video_selected).getVisibility());
        grid.performItemClick(cell, 0, 0);
        assertEquals(View.GONE, gallery.findViewById(R.id.btnVideoGalleryOk).getVisibility());
        grid.performItemClick(cell, 0, 0);
        gallery.findViewById(R.id.btnVideoGalleryOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(gallery.isFinishing());
        // The result intent lists each original path under "all_path".
        assertArrayEquals(new String[]{video.getPath()}, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));
        assertFalse(video.exists());
        File root = Environment.getExternalStorageDirectory();
        File[] hidden = hidden();
        assertEquals(1, hidden.length);
        assertArrayEquals(content, Files.readAllBytes(hidden[0].toPath()));
        // The hidden file name without ".odd" is the key for both the thumbnail file and the
        // database row.
        String name = hidden[0].getName().replace(".odd", "");
        assertTrue(new File(root, "Android/data/com.core.android.video.thubm/" + name + ".jpg").exists());
        // UnlockVideo returns the original path, the original file name and the hidden name, in
        // that order.
        assertArrayEquals(new String[]{video.getPath(), "clip.mp4", name}, new DatabaseHelper(AppStart.app()).UnlockVideo(name));
    }

    @Test
    public void video_without_thumbnail_is_still_hidden_and_recorded() throws Exception {
        File video = clip();
        Video_list_activity gallery = Robolectric.buildActivity(Video_list_activity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.grd_all_videos);
        // No metadata was added for this clip, yet the move and the database row still happen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.findViewById(R.id.btnVideoGalleryOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        String name = hidden()[0].getName().replace(".odd", "");
        assertEquals(video.getPath(), new DatabaseHelper(AppStart.app()).UnlockVideo(name)[0]);
    }
}
