/*
 * Takes an intruder photo with the front camera and saves it as a JPEG in a fixed folder on
 * external storage. getFrontCameraId finds the front lens through the old Camera API below Android
 * 5.1 and through CameraManager from 5.1 on. take_intruder_photo opens that index, starts a
 * preview on an unattached texture, and saves the bytes from the picture callback under a
 * millisecond time-stamp name.
 */
package com.ixlefen.applock.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class camera_api {
    @SuppressLint("NewApi")
    static int getFrontCameraId(CameraManager cManager) {
        // Below LOLLIPOP_MR1, the old Camera API is asked about each index in turn, and the first
        // front-facing one is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Camera.CameraInfo ci = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, ci);
                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    return i;
            }
        } else {
            try {
                // From LOLLIPOP_MR1 on, returns the position j of the first front lens in the
                // camera2 id list.
                for (int j = 0; j < cManager.getCameraIdList().length; j++) {
                    String cameraId[] = cManager.getCameraIdList();
                    CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cameraId[j]);
                    int cFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (cFacing == CameraCharacteristics.LENS_FACING_FRONT) return j;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return -1; // No front-facing camera found
    }

    /**
     * The one folder on external storage that holds the intruder photos.
     */
    public static File get_photo_dir() {
        return new File(Environment.getExternalStorageDirectory(), "AppLock_unauthorized");
    }

    /**
     * Opens the front camera, takes one JPEG and saves it into get_photo_dir(). Does nothing
     * without a front camera.
     */
    public static void take_intruder_photo(Context mContext) {
        int camera_id = getFrontCameraId((CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE));
        if (camera_id < 0) return;
        try {
            final Camera camera = Camera.open(camera_id);
            // takePicture needs a running preview, and the preview needs a target, so an
            // unattached texture serves as one.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    File dir = get_photo_dir();
                    dir.mkdirs();
                    try {
                        // Naming files by the current millisecond gives each photo its own file,
                        // unless two are saved within the same millisecond.
                        FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"));
                        out.write(data);
                        out.close();
                    } catch (IOException e) {
                        Log.e("camera_api", e.toString());
                    }
                    // The camera stays held until the picture arrives and is released here,
                    // including after a write failure.
                    camera.release();
                }
            });
        } catch (Exception e) {
            Log.e("camera_api", e.toString());
        }
    }
}
