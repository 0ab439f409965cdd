package app.checksum;

import android.content.Context;

import app.beauty.panel2.EffectAdapter;
import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.entity.FURenderInputData;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.faceunity.core.model.hairBeauty.HairBeautyNormal;
import com.faceunity.core.model.makeup.SimpleMakeup;
import com.faceunity.core.model.prop.sticker.Sticker;
import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;
import com.norvivik.wechatbeauty.faceunity.entity.MakeupEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the beauty settings and hands them to the FaceUnity render kit: face-beauty ones to its
 * FaceBeauty model (created on start), makeup to its makeup model, hair to its hair model and the
 * sticker to its prop container.
 */
public class RenderEngine implements BeautyEngine {

    public interface SurfaceListener {
        void onSurfaceChanged(int surfaceWidth, int surfaceHeight);
    }

    public interface PointListener {
        void onPointChanged(double x, double y);
    }

    /**
     * The application context is kept so this static field does not hold an Activity. It falls
     * back to the given context when there is none.
     */
    public static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected final Context context;
    public int maxFaces = 1;
    public int orientation;
    public boolean mirrored;
    public int cameraFacing;
    public SurfaceListener surfaceListener;
    public PointListener pointListener;
    public int width;
    public int height;
    public boolean started;

    /**
     * Face-beauty values are kept here as well, so values set before start() are copied to the
     * FaceBeauty it creates.
     */
    public final Map<String, Object> params = new HashMap<>();
    /**
     * Entries are only ever added or overwritten here, never removed, so a key stays until a new
     * value replaces it.
     */
    public final Map<String, Object> makeupParams = new HashMap<>();
    public boolean makeupEnabled = true;
    public float makeupStrength = 1f;
    public List<LightMakeupItem> makeupItems = new ArrayList<>();
    public MakeupEntity makeupEntity;
    public Effect effect;
    /**
     * -1 until setHairdress is first called.
     */
    public int hairType = -1;
    public int hairIndex;
    public float hairValue;
    public String filterName = "origin";
    public float filterLevel;
    public boolean watermarkVisible = true;

    public RenderEngine(Context context) {
        this.context = context;
    }

    /**
     * Without this call, face-beauty setters only fill params and reach no FaceBeauty.
     */
    public void start() {
        started = true;
        FURenderKit kit = FURenderKit.getInstance();
        // An existing FaceBeauty in the kit is reused, and the held params are written over its
        // own.
        if (kit.getFaceBeauty() == null) {
            kit.setFaceBeauty(new FaceBeauty());
        }
        kit.getFaceBeauty().params.putAll(params);
    }

    /**
     * This only clears the flag; the kit keeps its models and props.
     */
    public void release() {
        started = false;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (surfaceListener != null) surfaceListener.onSurfaceChanged(width, height);
    }

    /**
     * Each frame goes to the render kit with the settings in force; there is no native renderer to
     * draw the effects, so the bytes come back unchanged.
     */
    public byte[] process(byte[] bytes, int width, int height) {
        FURenderInputData input = new FURenderInputData(width, height);
        input.setImageBuffer(bytes);
        FURenderKit.getInstance().renderWithInput(input);
        return bytes;
    }

    /**
     * The value is always stored, but it is forwarded only when the kit already has a FaceBeauty;
     * otherwise start() delivers it later.
     */
    private void put(String key, Object value) {
        params.put(key, value);
        FaceBeauty faceBeauty = FURenderKit.getInstance().getFaceBeauty();
        if (faceBeauty != null) faceBeauty.params.put(key, value);
    }

    /** Rebuilds the kit's makeup model from the look items, the custom makeup and the strength. */
    private void applyMakeupToKit() {
        FURenderKit kit = FURenderKit.getInstance();
        // With no items, no custom makeup and no params, the makeup model is removed. Strength and
        // enabled are still kept for the next rebuild.
        if (makeupItems.isEmpty() && makeupEntity == null && makeupParams.isEmpty()) {
            kit.setMakeup(null);
            return;
        }
        // A custom makeup's bundle is used when one is set, otherwise the default face_makeup
        // bundle.
        SimpleMakeup makeup = new SimpleMakeup(new FUBundleData(makeupEntity != null
                ? makeupEntity.getBundlePath() : "graphics/face_makeup.bundle"));
        makeup.setEnable(makeupEnabled);
        makeup.setMakeupIntensity(makeupStrength);
        // makeupParams go in first, so item keys of the same name win. Example: a type 1 item at
        // level 0.9 sets tex_1 to its path and intensity_1 to 0.9.
        makeup.params.putAll(makeupParams);
        for (LightMakeupItem item : makeupItems) {
            makeup.params.put("tex_" + item.getType(), item.getPath());
            makeup.params.put("intensity_" + item.getType(), item.getLevel());
        }
        // A new model is built each time and replaces the previous one, so nothing from an earlier
        // look carries over except makeupParams.
        kit.setMakeup(makeup);
    }

    /**
     * This only toggles the current model without rebuilding it; the stored flag is applied on the
     * next rebuild.
     */
    @Override public void setMakeupEnabled(boolean enabled) {
        makeupEnabled = enabled;
        SimpleMakeup makeup = FURenderKit.getInstance().getMakeup();
        if (makeup != null) makeup.setEnable(enabled);
    }

    @Override public void setHairdress(int type, int index, float value) {
        hairType = type;
        hairIndex = index;
        hairValue = value;
        // A new hair model with a fixed bundle replaces any earlier one on every call.
        HairBeautyNormal hair = new HairBeautyNormal(new FUBundleData("graphics/hair_normal.bundle"));
        hair.setHairIndex(index);
        hair.setHairIntensity(value);
        FURenderKit.getInstance().setHairBeauty(hair);
    }

    @Override public void setMakeupStrength(float value) {
        makeupStrength = value;
        applyMakeupToKit();
    }

    @Override public void setMakeupItems(List<LightMakeupItem> items) {
        // The list is copied, so later changes to the caller's list do not reach the engine. Null
        // counts as an empty look.
        makeupItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
        applyMakeupToKit();
    }

    @Override public void setLightMakeup(LightMakeupItem item) {
        // A null item is ignored and nothing is rebuilt.
        if (item == null) return;
        // An item of the same type is replaced in place, keeping the order and at most one item
        // per type.
        for (int i = 0; i < makeupItems.size(); i++) {
            if (makeupItems.get(i).getType() == item.getType()) {
                makeupItems.set(i, item);
                applyMakeupToKit();
                return;
            }
        }
        makeupItems.add(item);
        applyMakeupToKit();
    }

    @Override public void setLightMakeup(List<LightMakeupItem> items) { setMakeupItems(items); }

    @Override public void setEffect(Effect effect) {
        this.effect = effect;
        // All props are removed first, so at most one sticker is ever shown.
        FURenderKit.getInstance().getPropContainer().removeAllProp();
        // A null effect, a null bundle path or the bundle name "none" leaves no sticker.
        if (effect != null && effect.getBundlePath() != null && !"none".equals(effect.getBundleName())) {
            FURenderKit.getInstance().getPropContainer().addProp(new Sticker(new FUBundleData(EffectAdapter.bundleFile(effect).getPath())));
        }
    }

    @Override public void setFilterName(String name) {
        filterName = name;
        put("filter_name", name);
    }

    @Override public void setFilterLevel(float level) {
        filterLevel = level;
        put("filter_level", level);
    }

    @Override public void applyMakeup(MakeupEntity entity, Map<String, Object> params) {
        // The entity is stored before the params so the rebuild they trigger already uses its
        // bundle.
        makeupEntity = entity;
        setMakeupParams(params);
    }

    @Override public void setMakeupParams(Map<String, Object> params) {
        // Params are merged, not replaced. Null still triggers a rebuild, for example after the
        // entity changed.
        if (params != null) makeupParams.putAll(params);
        applyMakeupToKit();
    }

    /**
     * Points are stored as a double[] under the given key, alongside the other makeup params.
     */
    @Override public void setMakeupPoints(String key, double[] points) {
        makeupParams.put(key, points);
        applyMakeupToKit();
    }

    @Override public void setParam(String key, double value) {
        makeupParams.put(key, value);
        applyMakeupToKit();
    }

    @Override public void setWatermarkVisible(boolean visible) { watermarkVisible = visible; }

    @Override public void setSmooth(float v) { put("blur_intensity", v); }
    @Override public void setWhiten(float v) { put("color_intensity", v); }
    @Override public void setSharpen(float v) { put("sharpen_intensity", v); }
    @Override public void setTone(float v) { put("red_intensity", v); }
    @Override public void setEyeBrighten(float v) { put("eye_bright_intensity", v); }
    @Override public void setBlemish(float v) { put("remove_pouch_intensity", v); }
    @Override public void setContour(float v) { put("remove_nasolabial_folds_intensity", v); }
    @Override public void setBlush(float v) { put("tooth_whiten_intensity", v); }

    @Override public void setEyeShadow(float v) { put("eye_shadow", v); }
    @Override public void setLipstick(float v) { put("lipstick", v); }
    @Override public void setBlushLevel(float v) { put("blush_level", v); }
    @Override public void setLashLength(float v) { put("lash_length", v); }
    @Override public void setFaceSlim(float v) { put("cheek_thinning_intensity", v); }
    @Override public void setNoseSlim(float v) { put("nose_intensity", v); }
    @Override public void setJawSlim(float v) { put("jaw_intensity", v); }
    @Override public void setChinLength(float v) { put("chin_intensity", v); }
    @Override public void setEyeEnlarge(float v) { put("eye_enlarging_intensity", v); }
    @Override public void setCheekWidth(float v) { put("cheek_bones_intensity", v); }
    @Override public void setLipGloss(float v) { put("lip_gloss", v); }
    @Override public void setMouthSize(float v) { put("mouth_intensity", v); }
    @Override public void setEyeBrow(float v) { put("eyebrow", v); }
    @Override public void setFoundation(float v) { put("foundation", v); }
    @Override public void setHighlight(float v) { put("highlight", v); }
    @Override public void setEyeLiner(float v) { put("eye_liner", v); }
    @Override public void setBrowStrength(float v) { put("brow_strength", v); }

    /**
     * The setters write the engine's public fields directly, before the engine is returned.
     */
    public static class Builder {
        private final RenderEngine engine;
        private boolean autoStart;

        public Builder(Context context) {
            engine = new RenderEngine(context);
        }

        public Builder setMaxFaces(int maxFaces) { engine.maxFaces = maxFaces; return this; }
        public Builder setOrientation(int orientation) { engine.orientation = orientation; return this; }
        public Builder setMirrored(boolean mirrored) { engine.mirrored = mirrored; return this; }
        public Builder setCameraFacing(int cameraFacing) { engine.cameraFacing = cameraFacing; return this; }
        public Builder setSurfaceListener(SurfaceListener listener) { engine.surfaceListener = listener; return this; }
        public Builder setPointListener(PointListener listener) { engine.pointListener = listener; return this; }
        public Builder setAutoStart(boolean autoStart) { this.autoStart = autoStart; return this; }

        public RenderEngine build() {
            // Without autoStart, the caller must call start() before face-beauty values reach the
            // kit.
            if (autoStart) engine.start();
            return engine;
        }
    }
}
