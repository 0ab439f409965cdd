// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.model.hairBeauty;

import com.faceunity.core.entity.FUBundleData;

public class HairBeautyNormal {
    private final FUBundleData controlBundle;
    private int hairIndex;
    private double hairIntensity;

    public HairBeautyNormal(FUBundleData controlBundle) { this.controlBundle = controlBundle; }

    public int getHairIndex() { return hairIndex; }
    public void setHairIndex(int hairIndex) { this.hairIndex = hairIndex; }
    public void setHairIntensity(double hairIntensity) { this.hairIntensity = hairIntensity; }
}
