// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.entity;

import com.faceunity.core.enumeration.CameraFacingEnum;
import com.faceunity.core.enumeration.FUTransformMatrixEnum;

public class FURenderInputData {
    private int width;
    private int height;
    private byte[] imageBuffer;
    private final FURenderConfig renderConfig = new FURenderConfig();

    public FURenderInputData(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public byte[] getImageBuffer() { return imageBuffer; }
    public void setImageBuffer(byte[] imageBuffer) { this.imageBuffer = imageBuffer; }
    public FURenderConfig getRenderConfig() { return renderConfig; }

    public static class FURenderConfig {
        private CameraFacingEnum cameraFacing = CameraFacingEnum.CAMERA_FRONT;
        private FUTransformMatrixEnum inputTextureMatrix = FUTransformMatrixEnum.CCROT0;
        private FUTransformMatrixEnum inputBufferMatrix = FUTransformMatrixEnum.CCROT0;

        public CameraFacingEnum getCameraFacing() { return cameraFacing; }
        public void setCameraFacing(CameraFacingEnum cameraFacing) { this.cameraFacing = cameraFacing; }
        public FUTransformMatrixEnum getInputTextureMatrix() { return inputTextureMatrix; }
        public void setInputTextureMatrix(FUTransformMatrixEnum m) { this.inputTextureMatrix = m; }
        public FUTransformMatrixEnum getInputBufferMatrix() { return inputBufferMatrix; }
        public void setInputBufferMatrix(FUTransformMatrixEnum m) { this.inputBufferMatrix = m; }
    }
}
