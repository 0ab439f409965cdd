package app.beauty.config;

import android.content.Context;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.MakeupCustomBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.SkinBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.StyleBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;

import com.dorvitro.mymanager.R;
import com.norvivik.wechatbeauty.faceunity.entity.Filter;
import com.norvivik.wechatbeauty.my.bean.BeautyItemUiInfo;

import app.beauty.makeup.FilterPreset;
import app.beauty.makeup.LightMakeupCombination;
import app.beauty.makeup.LightMakeupRepository;
import app.beauty.render.EffectSelection;
import app.beauty.storage.BeautyInfoStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Entry point to the saved beauty settings (kept by BeautyConfigStore under the "MY_CFG" prefs)
 * and to the lists the settings index into.
 */
public class BeautyHelper {
    private static final String KEY_FILTER = "filter_beauty";
    private static final String KEY_SKIN = "skin_beauty";
    private static final String KEY_EFFECT = "effect_selection";
    private static final String KEY_STYLE = "style_beauty";
    private static final String KEY_HAIRDRES = "hairdres_beauty";
    private static final String KEY_WHOLE_MAKEUP = "whole_makeup_beauty";
    private static final String KEY_MAKEUP_CUSTOM = "makeup_custom_beauty";

    /** Hair colour types of the FaceUnity hair bundle: 0 = natural colours, 1 = gradient colours. */
    private static final int[] HAIR_TYPES = {0, 1};

    private static final BeautyInfoStore infoStore = new BeautyInfoStore() {
        @Override public void saveFilterBeauty(Context context, FilterBeautyInfo info) { BeautyConfigStore.saveFilterInfo(context, KEY_FILTER, info); }
        @Override public void saveSkinBeauty(Context context, SkinBeautyInfo info) { BeautyConfigStore.saveSkinInfo(context, KEY_SKIN, info); }
        @Override public void saveMakeup(Context context, EffectSelection selection) { BeautyConfigStore.saveEffectSelection(context, KEY_EFFECT, selection); }
        @Override public void saveStyleBeauty(Context context, StyleBeautyInfo info) { BeautyConfigStore.saveStyleInfo(context, KEY_STYLE, info); }
        @Override public void saveHairdresBeauty(Context context, HairdresBeautyInfo info) { BeautyConfigStore.saveHairdressInfo(context, KEY_HAIRDRES, info); }
        @Override public void saveWholeMakeUpBeauty(Context context, WholeMakeUpBeautyInfo info) { BeautyConfigStore.saveWholeMakeupInfo(context, KEY_WHOLE_MAKEUP, info); }
        @Override public void saveMakeupCustomBeauty(Context context, Map<Integer, MakeupCustomBeautyInfo> info) { BeautyConfigStore.saveMakeupInfo(context, KEY_MAKEUP_CUSTOM, info); }
        @Override public FilterBeautyInfo getFilterBeauty(Context context) { return BeautyConfigStore.loadFilterInfo(context, KEY_FILTER); }
        @Override public SkinBeautyInfo getSkinBeauty(Context context) { return BeautyConfigStore.loadSkinInfo(context, KEY_SKIN); }
        @Override public EffectSelection getMakeup(Context context) { return BeautyConfigStore.loadEffectSelection(context, KEY_EFFECT); }
        @Override public WholeMakeUpBeautyInfo getWholeMakeUpBeauty(Context context) { return BeautyConfigStore.loadWholeMakeupInfo(context, KEY_WHOLE_MAKEUP); }
        @Override public StyleBeautyInfo getStyleBeauty(Context context) { return BeautyConfigStore.loadStyleInfo(context, KEY_STYLE); }
        @Override public HairdresBeautyInfo getHairdresBeauty(Context context) { return BeautyConfigStore.loadHairdressInfo(context, KEY_HAIRDRES); }
        @Override public Map<Integer, MakeupCustomBeautyInfo> getMakeupCustomBeauty(Context context) { return BeautyConfigStore.loadMakeupInfo(context, KEY_MAKEUP_CUSTOM); }
    };

    /** Nothing to prepare beyond the store itself, which is built with the class. */
    public static void initConfig() {
        getInfoStore();
    }

    public static BeautyInfoStore getInfoStore() {
        return infoStore;
    }

    public static List<LightMakeupCombination> getLightMakeupCombinations() {
        return LightMakeupRepository.getCombinations(true);
    }

    /**
     * The saved whole-makeup info, with one item per combination; a saved index past the list
     * falls back to 0.
     */
    public static WholeMakeUpBeautyInfo buildWholeMakeUpInfo(Context context, List<LightMakeupCombination> combinations, BeautyInfoStore store) {
        WholeMakeUpBeautyInfo info = store.getWholeMakeUpBeauty(context);
        if (info.items == null || info.items.size() != combinations.size()) {
            info = new WholeMakeUpBeautyInfo();
        }
        if (info.selectedIndex < 0 || info.selectedIndex >= info.items.size()) {
            info.selectedIndex = 0;
        }
        return info;
    }

    public static Map<Integer, MakeupCustomBeautyInfo> loadCustomMakeup(Context context, BeautyInfoStore store) {
        return store.getMakeupCustomBeauty(context);
    }

    /** Icons of the built-in hair colours, one per entry of HAIR_TYPES. */
    private static final int[] HAIR_ICONS = {R.drawable.hair_colour_natural, R.drawable.hair_colour_gradient};

    /**
     * The hair effects last saved, else the built-in ones (as the filter presets are): "none"
     * first, then one colour per hair type.
     */
    public static List<Effect> getHairKey(Context context) {
        List<Effect> effects = BeautyConfigStore.loadHairEffects(context);
        if (effects != null) return effects;
        effects = new ArrayList<>();
        effects.add(new Effect("none", "none", "0", R.drawable.make_up_none_normal_icon));
        for (int i = 0; i < HAIR_TYPES.length; i++) {
            effects.add(new Effect("hair_" + HAIR_TYPES[i], "graphics/hair_normal.bundle", "1", HAIR_ICONS[i]));
        }
        return effects;
    }

    public static int[] getHairdressKey() {
        return HAIR_TYPES;
    }

    /**
     * The saved hair selection when it matches the effect list; otherwise a fresh one with one item
     * per list row: row 0 (the list's "none" entry, as the hair panel shows it) meaning "no hair
     * colour", row n hair colour n - 1, its type taken from types by position.
     */
    public static HairdresBeautyInfo loadHairdress(Context context, List<Effect> effects, int[] types, BeautyInfoStore store) {
        HairdresBeautyInfo info = store.getHairdresBeauty(context);
        if (info.items != null && info.items.size() == Math.max(effects.size(), 1)) {
            if (info.selectedIndex < 0 || info.selectedIndex >= info.items.size()) info.selectedIndex = 0;
            return info;
        }
        info.items = new ArrayList<>();
        HairdresBeautyItemInfo none = new HairdresBeautyItemInfo();
        none.type = types[0];
        none.index = -1;
        info.items.add(none);
        for (int i = 0; i < effects.size() - 1; i++) {
            HairdresBeautyItemInfo item = new HairdresBeautyItemInfo();
            item.type = types[Math.min(i, types.length - 1)];
            item.index = i;
            info.items.add(item);
        }
        info.selectedIndex = 0;
        return info;
    }

    /** Slider position (0..100) to strength (0..1); the same scale for every item. */
    public static float progressToValue(int itemIndex, int progress) {
        return progress / 100f;
    }

    /** Strength (0..1) to slider position (0..100). */
    public static int valueToProgress(int itemIndex, float value) {
        return Math.round(value * 100);
    }

    /**
     * Where an item's slider starts: the face-shape chin and mouth items run both ways (FaceUnity's
     * 0.5 is unchanged), so their slider is -50..50; every other item runs one way, from 0.
     */
    public static int getMinProgress(int itemIndex) {
        return itemIndex == R.string.beautyStyleChin || itemIndex == R.string.beautyStyleMouth ? -50 : 0;
    }

    public static EffectSelection loadEffectSelection(Context context, BeautyInfoStore store) {
        return store.getMakeup(context);
    }

    public static List<Filter> getFilters() {
        return FilterPreset.toFilterList();
    }

    /** The saved filter selection; one saved for another filter list starts over. */
    public static FilterBeautyInfo loadFilterBeautyInfo(Context context, List<Filter> filters, BeautyInfoStore store) {
        FilterBeautyInfo info = store.getFilterBeauty(context);
        if (info.items == null || info.items.size() != filters.size()) {
            info = new FilterBeautyInfo();
        }
        if (info.selectedIndex < 0 || info.selectedIndex >= info.items.size()) {
            info.selectedIndex = 0;
        }
        return info;
    }

    private static BeautyItemUiInfo uiItem(int label, float value) {
        BeautyItemUiInfo item = new BeautyItemUiInfo();
        item.type = R.drawable.beauty_item_icon;
        item.index = label;
        item.value = value;
        return item;
    }

    /** The skin items in SkinBeautyInfo field order, from the saved settings or (reset) the defaults. */
    public static List<BeautyItemUiInfo> loadSkinItems(Context context, Boolean reset, BeautyInfoStore store) {
        SkinBeautyInfo info = Boolean.TRUE.equals(reset) ? new SkinBeautyInfo() : store.getSkinBeauty(context);
        List<BeautyItemUiInfo> list = new ArrayList<>();
        list.add(uiItem(R.string.beautySkinBuffing, info.smooth));
        list.add(uiItem(R.string.beautySkinWhitenning, info.whiten));
        list.add(uiItem(R.string.beautySkinSharpen, info.sharpen));
        list.add(uiItem(R.string.beautySkinRuddy, info.tone));
        list.add(uiItem(R.string.beautySkinBrightening, info.eyeBrighten));
        list.add(uiItem(R.string.beautySkinRemoveBlemish, info.blemish));
        list.add(uiItem(R.string.beautySkinRemoveRoundack, info.contour));
        list.add(uiItem(R.string.beautySkinFoundation, info.blush));
        return list;
    }

    public static SkinBeautyInfo toSkinBeautyInfo(List<BeautyItemUiInfo> list) {
        SkinBeautyInfo info = new SkinBeautyInfo();
        info.smooth = list.get(0).value;
        info.whiten = list.get(1).value;
        info.sharpen = list.get(2).value;
        info.tone = list.get(3).value;
        info.eyeBrighten = list.get(4).value;
        info.blemish = list.get(5).value;
        info.contour = list.get(6).value;
        info.blush = list.get(7).value;
        return info;
    }

    /** The face-style items in StyleBeautyInfo field order, from the saved settings or (reset) the defaults. */
    public static List<BeautyItemUiInfo> loadStyleItems(Context context, Boolean reset, BeautyInfoStore store) {
        StyleBeautyInfo info = Boolean.TRUE.equals(reset) ? new StyleBeautyInfo() : store.getStyleBeauty(context);
        List<BeautyItemUiInfo> list = new ArrayList<>();
        list.add(uiItem(R.string.beautyStyleEyeShadow, info.eyeShadow));
        list.add(uiItem(R.string.beautyStyleLipstick, info.lipstick));
        list.add(uiItem(R.string.beautyStyleBlush, info.blushLevel));
        list.add(uiItem(R.string.beautyStyleLash, info.lashLength));
        list.add(uiItem(R.string.beautyStyleFaceSlim, info.faceSlim));
        list.add(uiItem(R.string.beautyStyleNoseSlim, info.noseSlim));
        list.add(uiItem(R.string.beautyStyleJawSlim, info.jawSlim));
        list.add(uiItem(R.string.beautyStyleChin, info.chinLength));
        list.add(uiItem(R.string.beautyStyleEyeEnlarge, info.eyeEnlarge));
        list.add(uiItem(R.string.beautyStyleCheek, info.cheekWidth));
        list.add(uiItem(R.string.beautyStyleLipGloss, info.lipGloss));
        list.add(uiItem(R.string.beautyStyleMouth, info.mouthSize));
        list.add(uiItem(R.string.beautyStyleEyeBrow, info.eyeBrow));
        list.add(uiItem(R.string.beautyStyleFoundation, info.foundation));
        list.add(uiItem(R.string.beautyStyleHighlight, info.highlight));
        list.add(uiItem(R.string.beautyStyleEyeLiner, info.eyeLiner));
        list.add(uiItem(R.string.beautyStyleBrow, info.browStrength));
        return list;
    }

    public static StyleBeautyInfo toStyleBeautyInfo(List<BeautyItemUiInfo> list) {
        StyleBeautyInfo info = new StyleBeautyInfo();
        info.eyeShadow = list.get(0).value;
        info.lipstick = list.get(1).value;
        info.blushLevel = list.get(2).value;
        info.lashLength = list.get(3).value;
        info.faceSlim = list.get(4).value;
        info.noseSlim = list.get(5).value;
        info.jawSlim = list.get(6).value;
        info.chinLength = list.get(7).value;
        info.eyeEnlarge = list.get(8).value;
        info.cheekWidth = list.get(9).value;
        info.lipGloss = list.get(10).value;
        info.mouthSize = list.get(11).value;
        info.eyeBrow = list.get(12).value;
        info.foundation = list.get(13).value;
        info.highlight = list.get(14).value;
        info.eyeLiner = list.get(15).value;
        info.browStrength = list.get(16).value;
        return info;
    }
}
