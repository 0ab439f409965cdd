package app.checksum;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;
import com.norvivik.wechatbeauty.faceunity.entity.MakeupEntity;

import java.util.List;
import java.util.Map;

/** The beauty settings a renderer takes: skin, face style, filter, makeup, hair and sticker. */
public interface BeautyEngine {
    void setMakeupEnabled(boolean enabled);
    void setHairdress(int type, int index, float value);
    void setMakeupStrength(float value);
    void setMakeupItems(List<LightMakeupItem> items);
    /**
     * RenderEngine replaces the held item of the same type, or appends one if there is none.
     */
    void setLightMakeup(LightMakeupItem item);
    /**
     * This replaces the whole look, unlike the single-item overload.
     */
    void setLightMakeup(List<LightMakeupItem> items);
    void setEffect(Effect effect);
    void setFilterName(String name);
    void setFilterLevel(float level);
    /**
     * The entity picks the makeup bundle, and params are merged into those already held.
     */
    void applyMakeup(MakeupEntity entity, Map<String, Object> params);
    void setMakeupParams(Map<String, Object> params);
    void setMakeupPoints(String key, double[] points);
    void setParam(String key, double value);
    void setWatermarkVisible(boolean visible);

    /**
     * In RenderEngine each of these is stored under a face-beauty parameter key and forwarded to
     * FaceBeauty once it exists.
     */
    void setSmooth(float v);
    void setWhiten(float v);
    void setSharpen(float v);
    void setTone(float v);
    void setEyeBrighten(float v);
    void setBlemish(float v);
    void setContour(float v);
    void setBlush(float v);

    /**
     * These go through the same face-beauty parameter map as the group above, not through the
     * makeup model.
     */
    void setEyeShadow(float v);
    void setLipstick(float v);
    void setBlushLevel(float v);
    void setLashLength(float v);
    void setFaceSlim(float v);
    void setNoseSlim(float v);
    void setJawSlim(float v);
    void setChinLength(float v);
    void setEyeEnlarge(float v);
    void setCheekWidth(float v);
    void setLipGloss(float v);
    void setMouthSize(float v);
    void setEyeBrow(float v);
    void setFoundation(float v);
    void setHighlight(float v);
    void setEyeLiner(float v);
    void setBrowStrength(float v);
}
