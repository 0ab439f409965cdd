// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.media.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.faceunity.core.utils.FrameTextures;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records into a file in the cache directory, in the plainest video form: a Motion-JPEG stream,
 * one JPEG per frame handed in (read back from its texture). It reports the elapsed milliseconds
 * per frame and the file when stopped.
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
            file = new File(context.getCacheDir(), "video_" + System.currentTimeMillis() + ".mjpeg");
            out = new FileOutputStream(file);
        } catch (IOException e) {
            out = null;
            return;
        }
        startMillis = SystemClock.uptimeMillis();
        listener.onPrepared();
    }

    public void frameAvailableSoon(int texId, float[] texMatrix, float[] mvpMatrix) {
        if (out == null) return;
        int[] size = FrameTextures.size(texId);
        int[] pixels = size == null ? null : FrameTextures.pixels(texId, size[0], size[1]);
        if (pixels != null) {
            Bitmap frame = Bitmap.createBitmap(pixels, size[0], size[1], Bitmap.Config.ARGB_8888);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            frame.recycle();
        }
        listener.onProcess(SystemClock.uptimeMillis() - startMillis);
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
