/*
 * Declares one notification per kind of beauty setting, plus an on/off switch; each passes the
 * newly chosen value so the implementer can apply it.
 */
package app.beauty.listener;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.SkinBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.StyleBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyItemInfo;

import java.util.List;

public interface BeautyCallback {
    void onEnabledChanged(boolean enabled);
    void onHairChanged(HairdresBeautyItemInfo hair);
    /**
     * Carries a position and a boolean flag alongside the info object, unlike the other
     * single-value methods.
     */
    void onWholeMakeupChanged(WholeMakeUpBeautyItemInfo wholeMakeup, int makeupPosition, boolean stationFaceBeauty);
    void onMakeupListChanged(List<LightMakeupItem> items);
    void onSkinChanged(SkinBeautyInfo skin);
    void onStyleChanged(StyleBeautyInfo style);
    void onLightMakeupChanged(LightMakeupItem item);
    void onEffectChanged(Effect effect);
    void onFilterChanged(FilterBeautyItemInfo filter);
}
