// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.listener;

import com.faceunity.core.entity.FURenderFrameData;
import com.faceunity.core.entity.FURenderInputData;
import com.faceunity.core.entity.FURenderOutputData;

public interface OnGlRendererListener {
    void onSurfaceCreated();
    void onSurfaceChanged(int width, int height);
    void onRenderBefore(FURenderInputData inputData);
    void onRenderAfter(FURenderOutputData outputData, FURenderFrameData frameData);
    void onDrawFrameAfter();
    void onSurfaceDestroy();
}
