// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.renderer;

import android.opengl.GLSurfaceView;

import com.faceunity.core.camera.FUCamera;
import com.faceunity.core.entity.FUCameraConfig;
import com.faceunity.core.entity.FURenderFrameData;
import com.faceunity.core.entity.FURenderInputData;
import com.faceunity.core.entity.FURenderOutputData;
import com.faceunity.core.listener.OnGlRendererListener;
import com.faceunity.core.utils.FrameTextures;
import com.faceunity.core.utils.GlUtil;

/**
 * No GL or camera runs here: resuming creates the surface (once) and then renders a frame through
 * the listener about 30 times a second on the view's thread until paused; each frame is a plain
 * grey picture of the camera size kept in {@link FrameTextures}. Destroying reports the surface gone.
 */
public class CameraRenderer {
    private final GLSurfaceView glSurfaceView;
    private final FUCameraConfig config;
    private final OnGlRendererListener listener;
    private final FUCamera fUCamera;
    private boolean surfaceCreated;
    private boolean resumed;
    private final Runnable renderLoop = new Runnable() {
        @Override
        public void run() {
            if (!resumed) return;
            renderFrame();
            glSurfaceView.postDelayed(this, FRAME_MILLIS);
        }
    };
    private static final long FRAME_MILLIS = 33;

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
        if (!resumed) {
            resumed = true;
            renderLoop.run();
        }
    }

    private void renderFrame() {
        FURenderInputData input = new FURenderInputData(config.getCameraWidth(), config.getCameraHeight());
        input.getRenderConfig().setCameraFacing(fUCamera.getCameraFacing());
        listener.onRenderBefore(input);
        int texId = FrameTextures.put(0xFF808080, input.getWidth(), input.getHeight());
        listener.onRenderAfter(
                new FURenderOutputData(new FURenderOutputData.FUTexture(texId, input.getWidth(), input.getHeight())),
                new FURenderFrameData(GlUtil.IDENTITY_MATRIX.clone()));
        listener.onDrawFrameAfter();
    }

    public void onPause() {
        resumed = false;
        glSurfaceView.removeCallbacks(renderLoop);
    }

    public void onDestroy() {
        onPause();
        if (surfaceCreated) {
            surfaceCreated = false;
            listener.onSurfaceDestroy();
        }
    }
}
