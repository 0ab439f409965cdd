// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.media.photo;

import android.graphics.Bitmap;

/** Hands the listener a bitmap of the frame size (no GL read-back here, so its pixels stay blank). */
public class PhotoRecordHelper {
    private final OnPhotoRecordingListener listener;

    public PhotoRecordHelper(OnPhotoRecordingListener listener) {
        this.listener = listener;
    }

    public void sendRecordingData(int texId, float[] texMatrix, float[] mvpMatrix, int texWidth, int texHeight) {
        if (texWidth <= 0 || texHeight <= 0) return;
        listener.onRecordSuccess(Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888));
    }
}
