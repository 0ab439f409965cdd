// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.media.photo;

import android.graphics.Bitmap;

public interface OnPhotoRecordingListener {
    void onRecordSuccess(Bitmap bitmap);
}
