// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.entity;

public class FURenderFrameData {
    private final float[] texMatrix;

    public FURenderFrameData(float[] texMatrix) {
        this.texMatrix = texMatrix;
    }

    public float[] getTexMatrix() { return texMatrix; }
}
