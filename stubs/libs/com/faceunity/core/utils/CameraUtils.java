// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.utils;

import android.hardware.Camera;

public class CameraUtils {
    public static final CameraUtils INSTANCE = new CameraUtils();

    /** The sensor orientation the platform reports for the first camera facing that way (front: 270 when unknown). */
    public int getCameraOrientation(int cameraFacing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) return info.orientation;
            }
        } catch (RuntimeException ignored) {
        }
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }
}
