// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.media.photo;

import android.graphics.Bitmap;

import com.faceunity.core.utils.FrameTextures;

/** Reads the frame of the texture it is handed back into a bitmap and hands it to the listener. */
public class PhotoRecordHelper {
    private final OnPhotoRecordingListener listener;

    public PhotoRecordHelper(OnPhotoRecordingListener listener) {
        this.listener = listener;
    }

    public void sendRecordingData(int texId, float[] texMatrix, float[] mvpMatrix, int texWidth, int texHeight) {
        int[] pixels = FrameTextures.pixels(texId, texWidth, texHeight);
        if (pixels == null) return;
        listener.onRecordSuccess(Bitmap.createBitmap(pixels, texWidth, texHeight, Bitmap.Config.ARGB_8888));
    }
}
