// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.entity;

import com.faceunity.core.enumeration.CameraFacingEnum;

public class FUCameraConfig {
    private CameraFacingEnum cameraFacing = CameraFacingEnum.CAMERA_FRONT;
    private int cameraWidth = 1280;
    private int cameraHeight = 720;

    public CameraFacingEnum getCameraFacing() { return cameraFacing; }
    public void setCameraFacing(CameraFacingEnum cameraFacing) { this.cameraFacing = cameraFacing; }
    public int getCameraWidth() { return cameraWidth; }
    public void setCameraWidth(int cameraWidth) { this.cameraWidth = cameraWidth; }
    public int getCameraHeight() { return cameraHeight; }
    public void setCameraHeight(int cameraHeight) { this.cameraHeight = cameraHeight; }
}
