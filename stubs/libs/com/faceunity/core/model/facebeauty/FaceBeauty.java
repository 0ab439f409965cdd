// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.model.facebeauty;

import java.util.HashMap;
import java.util.Map;

public class FaceBeauty {
    private int blurType = 2;
    private boolean enableBlurUseMask;
    /** Every other beauty parameter handed to the model, by name. */
    public final Map<String, Object> params = new HashMap<>();

    public int getBlurType() { return blurType; }
    public void setBlurType(int blurType) { this.blurType = blurType; }
    public boolean getEnableBlurUseMask() { return enableBlurUseMask; }
    public void setEnableBlurUseMask(boolean enableBlurUseMask) { this.enableBlurUseMask = enableBlurUseMask; }
}
