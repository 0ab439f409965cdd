// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.camera;

import com.faceunity.core.entity.FUCameraConfig;
import com.faceunity.core.enumeration.CameraFacingEnum;

public class FUCamera {
    private final FUCameraConfig config;
    /** The last focus request: x, y and area size. */
    public float focusX, focusY;
    public int focusSize;

    public FUCamera(FUCameraConfig config) {
        this.config = config;
    }

    public int getCameraWidth() { return config.getCameraWidth(); }
    public int getCameraHeight() { return config.getCameraHeight(); }
    public CameraFacingEnum getCameraFacing() { return config.getCameraFacing(); }

    public void switchCamera() {
        config.setCameraFacing(config.getCameraFacing() == CameraFacingEnum.CAMERA_FRONT
                ? CameraFacingEnum.CAMERA_BACK : CameraFacingEnum.CAMERA_FRONT);
    }

    /**
     * Only records the request; the real camera focuses at that point.
     */
    public void handleFocus(int viewWidth, int viewHeight, float rawX, float rawY, int areaSize) {
        focusX = rawX;
        focusY = rawY;
        focusSize = areaSize;
    }
}
