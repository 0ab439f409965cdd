// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.media.video;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records into a file in the cache directory: one line per frame handed in (texture id), reports
 * the elapsed milliseconds per frame and the file when stopped.
 */
public class VideoRecordHelper {
    private final Context context;
    private final OnVideoRecordingListener listener;
    private File file;
    private FileOutputStream out;
    private long startMillis;

    public VideoRecordHelper(Context context, OnVideoRecordingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startRecording(GLSurfaceView surfaceView, int width, int height) {
        try {
            file = new File(context.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
            out = new FileOutputStream(file);
            out.write(("size " + width + "x" + height + "\n").getBytes());
        } catch (IOException e) {
            out = null;
            return;
        }
        startMillis = System.currentTimeMillis();
        listener.onPrepared();
    }

    public void frameAvailableSoon(int texId, float[] texMatrix, float[] mvpMatrix) {
        if (out == null) return;
        try {
            out.write(("frame " + texId + "\n").getBytes());
        } catch (IOException ignored) {
        }
        listener.onProcess(System.currentTimeMillis() - startMillis);
    }

    public void stopRecording() {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
        listener.onFinish(file);
    }
}
