// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.model.prop.sticker;

import com.faceunity.core.entity.FUBundleData;

public class Sticker {
    private final FUBundleData controlBundle;

    public Sticker(FUBundleData controlBundle) { this.controlBundle = controlBundle; }

    public FUBundleData getControlBundle() { return controlBundle; }
}
