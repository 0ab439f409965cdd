/*
 * Turns each beauty-panel callback into setter calls on the BeautyEngine that the held
 * BeautyRenderer returns. Every handler fetches the engine through holder at call time, so
 * setHolder changes where all later calls go. Skin values are capped at 1.0 before they reach the
 * engine. Whole-makeup looks are rebuilt by scaling each item's default level by the slider value.
 * Apart from the renderer reference, no state is kept between calls.
 */
package app.beauty.model;

import android.content.Context;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.SkinBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.StyleBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyItemInfo;

import app.beauty.config.BeautyHelper;
import app.beauty.listener.BeautyCallback;
import app.beauty.makeup.LightMakeupCombination;
import app.beauty.makeup.LightMakeupRepository;
import app.beauty.render.BeautyRenderer;
import app.checksum.BeautyEngine;

import java.util.HashMap;
import java.util.List;

public class FaceBeautyPresenter implements BeautyCallback {
    // 美颜管理类
    public BeautyRenderer holder;

    public FaceBeautyPresenter(Context context, BeautyRenderer p) {
        new HashMap<>();
        this.holder = p;
        new MessageHandlerHost();
        // Loads BeautyHelper's configuration when the presenter is built.
        BeautyHelper.initConfig();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        holder.getEngine().setMakeupEnabled(enabled);
    }

    @Override
    public void onHairChanged(HairdresBeautyItemInfo item) {
        holder.getEngine().setHairdress(item.type, item.index, item.value);
    }

    @Override
    public void onWholeMakeupChanged(WholeMakeUpBeautyItemInfo item, int index, boolean isColorItem) {
        BeautyEngine engine = holder.getEngine();
        // The combination list is looked up by position, so index must be within its size or get
        // throws.
        List<LightMakeupCombination> combs = LightMakeupRepository.getCombinations(true);
        List<LightMakeupItem> items = combs.get(index).getMakeupItems();
        // An empty or missing item list means a look with no parts, and null is passed to the
        // engine in place of a list.
        if (items != null && items.size() > 0) {
            if (isColorItem) {
                // A colour change only moves the overall strength; the per-item levels stay as
                // they were.
                engine.setMakeupStrength(item.value);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    LightMakeupItem temp = items.get(i);
                    // Each level is the item's default times the slider value, e.g. default 0.8 at
                    // value 0.5 gives 0.4; starting from the default means repeated calls do not
                    // compound.
                    float max = temp.getDefaultLevel() * item.value;
                    temp.setLevel(max);
                }
                engine.setMakeupItems(items);
            }
        } else {
            engine.setMakeupItems(null);
        }
    }

    @Override
    public void onMakeupListChanged(List<LightMakeupItem> items) {
        holder.getEngine().setMakeupItems(items);
    }

    @Override
    public void onSkinChanged(SkinBeautyInfo skinBeautyInfo) {
        BeautyEngine engine = holder.getEngine();
        // Smooth, sharpen and whiten are capped at 1.0 in place, so the caller's SkinBeautyInfo is
        // changed too; negative values and the other fields pass through as given.
        if (skinBeautyInfo.smooth > 1.0f) {
            skinBeautyInfo.smooth = 1.0f;
        }
        if (skinBeautyInfo.sharpen > 1.0f) {
            skinBeautyInfo.sharpen = 1.0f;
        }
        if (skinBeautyInfo.whiten > 1.0f) {
            skinBeautyInfo.whiten = 1.0f;
        }
        engine.setSmooth(skinBeautyInfo.smooth);
        engine.setWhiten(skinBeautyInfo.whiten);
        engine.setSharpen(skinBeautyInfo.sharpen);
        engine.setTone(skinBeautyInfo.tone);
        engine.setEyeBrighten(skinBeautyInfo.eyeBrighten);
        engine.setBlemish(skinBeautyInfo.blemish);
        engine.setContour(skinBeautyInfo.contour);
        engine.setBlush(skinBeautyInfo.blush);
    }

    @Override
    public void onStyleChanged(StyleBeautyInfo info) {
        BeautyEngine engine = holder.getEngine();
        engine.setEyeShadow(info.eyeShadow);
        engine.setLipstick(info.lipstick);
        engine.setBlushLevel(info.blushLevel); //腮红
        engine.setLashLength(info.lashLength); //睫毛
        engine.setFaceSlim(info.faceSlim); //脸型
        engine.setNoseSlim(info.noseSlim); //鼻子
        engine.setJawSlim(info.jawSlim); //下巴
        engine.setChinLength(info.chinLength); //下巴长度
        engine.setEyeEnlarge(info.eyeEnlarge); //大眼
        engine.setCheekWidth(info.cheekWidth); // 颧骨长度
        engine.setLipGloss(info.lipGloss); //嘴唇高光
        engine.setMouthSize(info.mouthSize); //嘴巴大小
        engine.setEyeBrow(info.eyeBrow); //眉毛
        engine.setFoundation(info.foundation); //粉底
        engine.setHighlight(info.highlight); //高光
        engine.setEyeLiner(info.eyeLiner); //眼线
        engine.setBrowStrength(info.browStrength); //眉毛
    }

    @Override
    public void onLightMakeupChanged(LightMakeupItem item) {
        holder.getEngine().setLightMakeup(item);
    }

    @Override
    public void onEffectChanged(Effect effect) {
        holder.getEngine().setEffect(effect);
    }

    @Override
    public void onFilterChanged(FilterBeautyItemInfo item) {
        BeautyEngine engine = holder.getEngine();
        engine.setFilterName(item.name);
        engine.setFilterLevel(item.value);
    }

    /**
     * Replaces the renderer that all later callbacks read their engine from.
     */
    public void setHolder(BeautyRenderer holder) {
        this.holder = holder;
    }
}
