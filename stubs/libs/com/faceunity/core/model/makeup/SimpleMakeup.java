// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.model.makeup;

import com.faceunity.core.entity.FUBundleData;

import java.util.HashMap;
import java.util.Map;

public class SimpleMakeup {
    private final FUBundleData controlBundle;
    private boolean enable = true;
    private double makeupIntensity = 1.0;
    /** Every makeup parameter handed to the model (textures, intensities, points), by name. */
    public final Map<String, Object> params = new HashMap<>();

    public SimpleMakeup(FUBundleData controlBundle) { this.controlBundle = controlBundle; }

    public void setEnable(boolean enable) { this.enable = enable; }
    public void setMakeupIntensity(double makeupIntensity) { this.makeupIntensity = makeupIntensity; }
}
