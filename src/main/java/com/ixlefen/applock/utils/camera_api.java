package com.ixlefen.applock.utils;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class camera_api {
    @SuppressLint("NewApi")
    static int getFrontCameraId(CameraManager cManager) {
        // Below API 22 the older Camera API is used. From API 22 onward, camera2 is queried
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Camera.CameraInfo ci = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, ci);
                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    return i;
            }
        } else {
            try {
                for (int j = 0; j < cManager.getCameraIdList().length; j++) {
                    String cameraId[] = cManager.getCameraIdList();
                    CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cameraId[j]);
                    int cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // Returns the position j in getCameraIdList rather than the id string at that
                    // position.
                    if (cOrientation == CameraCharacteristics.LENS_FACING_FRONT) return j;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return -1; // No front-facing camera found
    }
}
