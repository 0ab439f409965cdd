/*
 * Stores each beauty setting through PrefsUtils and reads it back. Most settings are beans saved
 * under a caller-chosen key with the "MY_CFG" name. Each bean load returns a freshly constructed
 * default when nothing comes back, so those callers never get null. The hair effect list is the
 * exception: it is kept as one JSON string under a fixed key and can load as null. A save and its
 * load must use the same key, since the load deserialises into the class or generic type it names.
 * The sticker choice is restored another way: the saved list only supplies a bundle name, which is
 * looked up in the current list.
 */
package app.beauty.config;

import android.content.Context;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.MakeupCustomBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.SkinBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.StyleBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;

import app.beauty.render.EffectSelection;
import app.camera.beauty.util.PrefsUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BeautyConfigStore {

    /**
     * Pairs with loadFilterInfo, which must be given the same key to read this bean back.
     */
    public static void saveFilterInfo(Context context, String key, FilterBeautyInfo info) {
        PrefsUtils.putObject(context, "MY_CFG", key, info);
    }

    public static FilterBeautyInfo loadFilterInfo(Context context, String key) {
        FilterBeautyInfo beautyInfo = PrefsUtils.getObject(context, "MY_CFG", key, FilterBeautyInfo.class);
        // A null result becomes a default-constructed bean, so callers can read its fields without
        // a null check.
        if (beautyInfo == null) {
            beautyInfo = new FilterBeautyInfo();
        }
        return beautyInfo;
    }

    public static void saveHairEffects(Context context, List<Effect> effects) {
        // The whole list goes in as a single JSON string under a fixed key, not under the "MY_CFG"
        // name the bean saves pass.
        PrefsUtils.putString(context, "hair_beaty_list", GsonUtils.toJson(effects));
    }

    public static List<Effect> loadHairEffects(Context context) {
        String hairList = PrefsUtils.getString(context, "hair_beaty_list");
        List<Effect> effects = null;
        // An empty or missing string leaves effects null, so unlike the other loads this one can
        // return null.
        if (!StringUtils.isEmpty(hairList)) {
            // The anonymous TypeToken subclass keeps the element type List<Effect>, which a plain
            // class literal would lose to erasure.
            effects = GsonUtils.fromJson(hairList, new TypeToken<List<Effect>>() {
            }.getType());
        }
        return effects;
    }

    public static void saveHairdressInfo(Context context, String key, HairdresBeautyInfo info) {
        PrefsUtils.putObject(context, "MY_CFG", key, info);
    }

    public static HairdresBeautyInfo loadHairdressInfo(Context context, String key) {
        HairdresBeautyInfo beautyInfo = PrefsUtils.getObject(context, "MY_CFG", key, HairdresBeautyInfo.class);
        if (beautyInfo == null) {
            beautyInfo = new HairdresBeautyInfo();
        }
        return beautyInfo;
    }

    public static void saveMakeupInfo(Context context, String key, Map<Integer, MakeupCustomBeautyInfo> info) {
        PrefsUtils.putObject(context, "MY_CFG", key, info);
    }

    public static Map<Integer, MakeupCustomBeautyInfo> loadMakeupInfo(Context context, String key) {
        TypeToken<Map<Integer, MakeupCustomBeautyInfo>> typeToken = new TypeToken<Map<Integer, MakeupCustomBeautyInfo>>() {
        };
        // The TypeToken carries the full Map<Integer, MakeupCustomBeautyInfo> type, so
        // getObjectWithType is used instead of the class-based getObject.
        Map<Integer, MakeupCustomBeautyInfo> beautyInfo = PrefsUtils.getObjectWithType(context, "MY_CFG", key, typeToken.getType());
        if (beautyInfo == null) {
            // An absent entry yields an empty, mutable HashMap rather than null.
            beautyInfo = new HashMap<>();
        }
        return beautyInfo;
    }

    public static void saveSkinInfo(Context context, String key, SkinBeautyInfo info) {
        PrefsUtils.putObject(context, "MY_CFG", key, info);
    }

    public static SkinBeautyInfo loadSkinInfo(Context context, String key) {
        SkinBeautyInfo beautyInfo = PrefsUtils.getObject(context, "MY_CFG", key, SkinBeautyInfo.class);
        if (beautyInfo == null) {
            beautyInfo = new SkinBeautyInfo();
        }
        return beautyInfo;
    }

    public static void saveEffectSelection(Context context, String key, EffectSelection selection) {
        PrefsUtils.putObject(context, "MY_CFG", key, selection);
    }

    /** The current sticker list, with the saved choice found again in it by its bundle name. */
    public static EffectSelection loadEffectSelection(Context context, String key) {
        EffectSelection saved = PrefsUtils.getObject(context, "MY_CFG", key, EffectSelection.class);
        // The result always starts from the list that EffectSelection's constructor builds, with
        // index 0; the saved list is used only to look up a name.
        EffectSelection info = new EffectSelection();
        // Index 0 and any out-of-range index keep the default 0. For example, saved index 3 in a
        // 5-item list passes, while index 5 fails and the default stays.
        if (saved != null && saved.effects != null && saved.index > 0 && saved.index < saved.effects.size()) {
            String name = saved.effects.get(saved.index).getBundleName();
            for (int i = 0; i < info.effects.size(); i++) {
                // The loop does not stop at a match, so when several current effects share the
                // name the last one wins; with no match the index stays 0.
                if (Objects.equals(info.effects.get(i).getBundleName(), name)) info.setIndex(i);
            }
        }
        return info;
    }

    public static void saveStyleInfo(Context context, String key, StyleBeautyInfo info) {
        PrefsUtils.putObject(context, "MY_CFG", key, info);
    }

    public static StyleBeautyInfo loadStyleInfo(Context context, String key) {
        StyleBeautyInfo beautyInfo = PrefsUtils.getObject(context, "MY_CFG", key, StyleBeautyInfo.class);
        if (beautyInfo == null) {
            beautyInfo = new StyleBeautyInfo();
        }
        return beautyInfo;
    }

    public static void saveWholeMakeupInfo(Context context, String key, WholeMakeUpBeautyInfo beautyInfo) {
        PrefsUtils.putObject(context, "MY_CFG", key, beautyInfo);
    }

    public static WholeMakeUpBeautyInfo loadWholeMakeupInfo(Context context, String key) {
        WholeMakeUpBeautyInfo beautyInfo = PrefsUtils.getObject(context, "MY_CFG", key, WholeMakeUpBeautyInfo.class);
        if (beautyInfo == null) {
            beautyInfo = new WholeMakeUpBeautyInfo();
        }
        return beautyInfo;
    }
}
