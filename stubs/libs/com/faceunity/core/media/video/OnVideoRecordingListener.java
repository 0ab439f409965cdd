// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.media.video;

import java.io.File;

public interface OnVideoRecordingListener {
    void onPrepared();
    void onProcess(Long time);
    void onFinish(File file);
}
