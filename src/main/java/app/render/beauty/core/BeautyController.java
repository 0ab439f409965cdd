package app.render.beauty.core;

import android.content.Context;

import com.faceunity.core.faceunity.FURenderKit;
import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;

import java.util.List;

import app.checksum.BeautyApplier;
import app.checksum.RenderEngine;
import com.dorvitro.mymanager.MyApplication;

/**
 * The render engine of the camera screens; type says which screen builds it (4 = beauty/camera).
 */
public class BeautyController extends RenderEngine implements BeautyApplier {
    /** The process's own controller, which the guest's camera frames go through; built on the host's context. */
    public static final BeautyController INSTANCE = new BeautyController(MyApplication.getInstance());

    /**
     * Set only by Builder.build; INSTANCE keeps 0.
     */
    public int type;
    /**
     * True from initRender until release; loadBeauty does not change it.
     */
    public boolean renderReady;
    /** Beauty on (1) or off (0), as the host's broadcast sets it (PxkjOperaReceive). */
    public int state = 1;

    public BeautyController(Context context) {
        super(context);
    }

    public void setState(int state) {
        this.state = state;
    }

    /** While beauty is off, frames pass by the renderer unchanged. */
    @Override
    public byte[] process(byte[] bytes, int width, int height) {
        // Any value other than 0 renders, not only 1.
        return state == 0 ? bytes : super.process(bytes, width, height);
    }

    public void initRender() {
        renderReady = true;
    }

    public void loadBeauty() {
        start();
    }

    @Override
    public void release() {
        // The engine is released first, then the shared FURenderKit; renderReady is false from
        // here.
        super.release();
        renderReady = false;
        FURenderKit.getInstance().release();
    }

    public void setHairdresBeauty(int type, int index, float value) {
        setHairdress(type, index, value);
    }

    /**
     * Passing null clears the makeup; resetSticker clears the sticker the same way.
     */
    @Override public void resetMakeup() { setMakeupItems(null); }

    @Override public void resetSticker() { setEffect(null); }

    @Override public void applyMakeup(List<LightMakeupItem> items) { setLightMakeup(items); }

    @Override public void applySticker(Effect effect) { setEffect(effect); }

    @Override public void applyHairdress(int type, int index, float value) { setHairdress(type, index, value); }

    public static class Builder {
        private final Context context;
        private int type;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Each build gives a new controller, separate from INSTANCE, with state 1.
         */
        public BeautyController build() {
            BeautyController controller = new BeautyController(context);
            controller.type = type;
            return controller;
        }
    }
}
