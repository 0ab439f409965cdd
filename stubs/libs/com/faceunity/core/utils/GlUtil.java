// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.utils;

public class GlUtil {
    public static final float[] IDENTITY_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };
}
