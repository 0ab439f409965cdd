// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.faceunity;

import com.faceunity.core.entity.FURenderInputData;
import com.faceunity.core.entity.FURenderOutputData;
import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.faceunity.core.model.hairBeauty.HairBeautyNormal;
import com.faceunity.core.model.makeup.SimpleMakeup;
import com.faceunity.core.model.prop.PropContainer;

public class FURenderKit {
    private static final FURenderKit INSTANCE = new FURenderKit();
    private FaceBeauty faceBeauty;
    private SimpleMakeup makeup;
    private HairBeautyNormal hairBeauty;
    private final PropContainer propContainer = new PropContainer();

    public static FURenderKit getInstance() { return INSTANCE; }

    public FaceBeauty getFaceBeauty() { return faceBeauty; }
    public void setFaceBeauty(FaceBeauty faceBeauty) { this.faceBeauty = faceBeauty; }
    public SimpleMakeup getMakeup() { return makeup; }
    public void setMakeup(SimpleMakeup makeup) { this.makeup = makeup; }
    public HairBeautyNormal getHairBeauty() { return hairBeauty; }
    public void setHairBeauty(HairBeautyNormal hairBeauty) { this.hairBeauty = hairBeauty; }
    public PropContainer getPropContainer() { return propContainer; }

    /** Keeps the last frame it is given; there is no native renderer, so the output is the input's size only. */
    private FURenderInputData lastInput;
    public FURenderInputData getLastInput() { return lastInput; }
    public FURenderOutputData renderWithInput(FURenderInputData input) {
        lastInput = input;
        return new FURenderOutputData(new FURenderOutputData.FUTexture(0, input.getWidth(), input.getHeight()));
    }

    public void release() {
        faceBeauty = null;
        makeup = null;
        hairBeauty = null;
        propContainer.removeAllProp();
    }
}
