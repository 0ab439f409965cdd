// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.renderer;

import android.opengl.GLSurfaceView;

import com.faceunity.core.camera.FUCamera;
import com.faceunity.core.entity.FUCameraConfig;
import com.faceunity.core.entity.FURenderFrameData;
import com.faceunity.core.entity.FURenderInputData;
import com.faceunity.core.entity.FURenderOutputData;
import com.faceunity.core.listener.OnGlRendererListener;
import com.faceunity.core.utils.GlUtil;

/**
 * No GL or camera runs here: resuming creates the surface (once) and renders one frame through the
 * listener, destroying reports the surface gone.
 */
public class CameraRenderer {
    private final GLSurfaceView glSurfaceView;
    private final FUCameraConfig config;
    private final OnGlRendererListener listener;
    private final FUCamera fUCamera;
    private boolean surfaceCreated;

    public CameraRenderer(GLSurfaceView glSurfaceView, FUCameraConfig config, OnGlRendererListener listener) {
        this.glSurfaceView = glSurfaceView;
        this.config = config;
        this.listener = listener;
        this.fUCamera = new FUCamera(config);
    }

    public FUCamera getFUCamera() { return fUCamera; }

    public void switchCamera() {
        fUCamera.switchCamera();
    }

    public void onResume() {
        if (!surfaceCreated) {
            surfaceCreated = true;
            listener.onSurfaceCreated();
            listener.onSurfaceChanged(glSurfaceView.getWidth(), glSurfaceView.getHeight());
        }
        FURenderInputData input = new FURenderInputData(config.getCameraWidth(), config.getCameraHeight());
        input.getRenderConfig().setCameraFacing(fUCamera.getCameraFacing());
        listener.onRenderBefore(input);
        listener.onRenderAfter(
                new FURenderOutputData(new FURenderOutputData.FUTexture(0, input.getWidth(), input.getHeight())),
                new FURenderFrameData(GlUtil.IDENTITY_MATRIX.clone()));
        listener.onDrawFrameAfter();
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (surfaceCreated) {
            surfaceCreated = false;
            listener.onSurfaceDestroy();
        }
    }
}
