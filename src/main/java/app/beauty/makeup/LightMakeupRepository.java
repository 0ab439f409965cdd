package app.beauty.makeup;

import com.dorvitro.mymanager.R;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The whole-makeup ("light makeup") presets of the FaceUnity demo: index 0 is no makeup, the
 * others combine blusher, eye shadow, eyebrow and lipstick textures under light_makeup/.
 */
public class LightMakeupRepository {
    // the makeup tab's numbering (MakeupConfig.indexValues): lipstick, blusher, eyebrow, eye shadow, ...
    public static final int TYPE_LIPSTICK = 0;
    public static final int TYPE_BLUSHER = 1;
    public static final int TYPE_EYEBROW = 2;
    public static final int TYPE_EYE_SHADOW = 3;
    public static final int TYPE_EYELINER = 4;
    public static final int TYPE_EYELASH = 5;
    /**
     * These numbers become the suffix of the tex_ and intensity_ keys in RenderEngine's makeup
     * model, and setLightMakeup keeps one item per number. Two kinds of part must never share a
     * number, or one would replace the other.
     */
    public static final int TYPE_EYEPUPIL = 6;

    /** One texture (or lipstick json) of a makeup part, from which items of any strength are made. */
    public static class Part {
        /**
         * part is the folder name under light_makeup/ and file is the name inside it; both go into
         * the item's path unchanged.
         */
        private final String part;
        private final String file;
        private final int type;

        /**
         * Every constant below pairs a folder with its own TYPE_ value. A mismatched type would
         * put the texture under another kind of part's keys.
         */
        public Part(String part, String file, int type) {
            this.part = part;
            this.file = file;
            this.type = type;
        }

        /**
         * Makes a new item on each call. Example: MAKEUP_BLUSHER_01.createItem(0.9f) gives path
         * light_makeup/blusher/mu_blush_01.png, type 1 and level 0.9.
         */
        public LightMakeupItem createItem(float level) {
            return item(part, file, type, level);
        }
    }

    /**
     * Lipstick parts are json files and all the others are png textures. The lipstick numbering
     * runs 01 to 03, then 10 to 22.
     */
    public static final Part MAKEUP_BLUSHER_01 = new Part("blusher", "mu_blush_01.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_02 = new Part("blusher", "mu_blush_02.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_03 = new Part("blusher", "mu_blush_03.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_04 = new Part("blusher", "mu_blush_04.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_05 = new Part("blusher", "mu_blush_05.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_06 = new Part("blusher", "mu_blush_06.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_07 = new Part("blusher", "mu_blush_07.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_08 = new Part("blusher", "mu_blush_08.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_09 = new Part("blusher", "mu_blush_09.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_10 = new Part("blusher", "mu_blush_10.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_11 = new Part("blusher", "mu_blush_11.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_12 = new Part("blusher", "mu_blush_12.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_13 = new Part("blusher", "mu_blush_13.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_14 = new Part("blusher", "mu_blush_14.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_15 = new Part("blusher", "mu_blush_15.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_16 = new Part("blusher", "mu_blush_16.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_17 = new Part("blusher", "mu_blush_17.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_18 = new Part("blusher", "mu_blush_18.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_19 = new Part("blusher", "mu_blush_19.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_20 = new Part("blusher", "mu_blush_20.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_21 = new Part("blusher", "mu_blush_21.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_22 = new Part("blusher", "mu_blush_22.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_23 = new Part("blusher", "mu_blush_23.png", TYPE_BLUSHER);
    public static final Part MAKEUP_BLUSHER_24 = new Part("blusher", "mu_blush_24.png", TYPE_BLUSHER);
    public static final Part MAKEUP_EYEBROW_01 = new Part("eyebrow", "mu_eyebrow_01.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_02 = new Part("eyebrow", "mu_eyebrow_02.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_03 = new Part("eyebrow", "mu_eyebrow_03.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_04 = new Part("eyebrow", "mu_eyebrow_04.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_05 = new Part("eyebrow", "mu_eyebrow_05.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_06 = new Part("eyebrow", "mu_eyebrow_06.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_07 = new Part("eyebrow", "mu_eyebrow_07.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_08 = new Part("eyebrow", "mu_eyebrow_08.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_09 = new Part("eyebrow", "mu_eyebrow_09.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_10 = new Part("eyebrow", "mu_eyebrow_10.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_11 = new Part("eyebrow", "mu_eyebrow_11.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_12 = new Part("eyebrow", "mu_eyebrow_12.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_13 = new Part("eyebrow", "mu_eyebrow_13.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_14 = new Part("eyebrow", "mu_eyebrow_14.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_15 = new Part("eyebrow", "mu_eyebrow_15.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_16 = new Part("eyebrow", "mu_eyebrow_16.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_17 = new Part("eyebrow", "mu_eyebrow_17.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_18 = new Part("eyebrow", "mu_eyebrow_18.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYEBROW_19 = new Part("eyebrow", "mu_eyebrow_19.png", TYPE_EYEBROW);
    public static final Part MAKEUP_EYELASH_01 = new Part("eyelash", "mu_eyelash_01.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELASH_02 = new Part("eyelash", "mu_eyelash_02.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELASH_03 = new Part("eyelash", "mu_eyelash_03.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELASH_04 = new Part("eyelash", "mu_eyelash_04.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELASH_05 = new Part("eyelash", "mu_eyelash_05.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELASH_06 = new Part("eyelash", "mu_eyelash_06.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELASH_07 = new Part("eyelash", "mu_eyelash_07.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELASH_08 = new Part("eyelash", "mu_eyelash_08.png", TYPE_EYELASH);
    public static final Part MAKEUP_EYELINER_01 = new Part("eyeliner", "mu_eyeliner_01.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYELINER_02 = new Part("eyeliner", "mu_eyeliner_02.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYELINER_03 = new Part("eyeliner", "mu_eyeliner_03.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYELINER_04 = new Part("eyeliner", "mu_eyeliner_04.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYELINER_05 = new Part("eyeliner", "mu_eyeliner_05.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYELINER_06 = new Part("eyeliner", "mu_eyeliner_06.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYELINER_07 = new Part("eyeliner", "mu_eyeliner_07.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYELINER_08 = new Part("eyeliner", "mu_eyeliner_08.png", TYPE_EYELINER);
    public static final Part MAKEUP_EYEPUPIL_01 = new Part("eyepupil", "mu_eyepupil_01.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_02 = new Part("eyepupil", "mu_eyepupil_02.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_03 = new Part("eyepupil", "mu_eyepupil_03.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_04 = new Part("eyepupil", "mu_eyepupil_04.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_05 = new Part("eyepupil", "mu_eyepupil_05.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_06 = new Part("eyepupil", "mu_eyepupil_06.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_07 = new Part("eyepupil", "mu_eyepupil_07.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_08 = new Part("eyepupil", "mu_eyepupil_08.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYEPUPIL_09 = new Part("eyepupil", "mu_eyepupil_09.png", TYPE_EYEPUPIL);
    public static final Part MAKEUP_EYE_SHADOW_01 = new Part("eyeshadow", "mu_eyeshadow_01.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_02 = new Part("eyeshadow", "mu_eyeshadow_02.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_03 = new Part("eyeshadow", "mu_eyeshadow_03.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_04 = new Part("eyeshadow", "mu_eyeshadow_04.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_05 = new Part("eyeshadow", "mu_eyeshadow_05.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_06 = new Part("eyeshadow", "mu_eyeshadow_06.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_07 = new Part("eyeshadow", "mu_eyeshadow_07.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_08 = new Part("eyeshadow", "mu_eyeshadow_08.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_09 = new Part("eyeshadow", "mu_eyeshadow_09.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_10 = new Part("eyeshadow", "mu_eyeshadow_10.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_11 = new Part("eyeshadow", "mu_eyeshadow_11.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_12 = new Part("eyeshadow", "mu_eyeshadow_12.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_13 = new Part("eyeshadow", "mu_eyeshadow_13.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_14 = new Part("eyeshadow", "mu_eyeshadow_14.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_15 = new Part("eyeshadow", "mu_eyeshadow_15.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_16 = new Part("eyeshadow", "mu_eyeshadow_16.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_17 = new Part("eyeshadow", "mu_eyeshadow_17.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_18 = new Part("eyeshadow", "mu_eyeshadow_18.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_19 = new Part("eyeshadow", "mu_eyeshadow_19.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_20 = new Part("eyeshadow", "mu_eyeshadow_20.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_21 = new Part("eyeshadow", "mu_eyeshadow_21.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_EYE_SHADOW_22 = new Part("eyeshadow", "mu_eyeshadow_22.png", TYPE_EYE_SHADOW);
    public static final Part MAKEUP_LIPSTICK_01 = new Part("lipstick", "mu_lip_01.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_02 = new Part("lipstick", "mu_lip_02.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_03 = new Part("lipstick", "mu_lip_03.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_10 = new Part("lipstick", "mu_lip_10.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_11 = new Part("lipstick", "mu_lip_11.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_12 = new Part("lipstick", "mu_lip_12.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_13 = new Part("lipstick", "mu_lip_13.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_14 = new Part("lipstick", "mu_lip_14.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_15 = new Part("lipstick", "mu_lip_15.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_16 = new Part("lipstick", "mu_lip_16.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_17 = new Part("lipstick", "mu_lip_17.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_18 = new Part("lipstick", "mu_lip_18.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_19 = new Part("lipstick", "mu_lip_19.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_20 = new Part("lipstick", "mu_lip_20.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_21 = new Part("lipstick", "mu_lip_21.json", TYPE_LIPSTICK);
    public static final Part MAKEUP_LIPSTICK_22 = new Part("lipstick", "mu_lip_22.json", TYPE_LIPSTICK);

    private static LightMakeupItem item(String part, String file, int type, float level) {
        return new LightMakeupItem(file, "light_makeup/" + part + "/" + file, type, 0, 0, level);
    }

    /**
     * Builds new lists each call, so callers may change item levels freely. With withNone false
     * the "no makeup" entry is left out.
     */
    public static List<LightMakeupCombination> getCombinations(boolean withNone) {
        // With withNone true the looks sit at indexes 1 to 4, and without it at 0 to 3. A stored
        // index only matches a list built with the same flag.
        List<LightMakeupCombination> list = new ArrayList<>();
        if (withNone) {
            // This is copied into an ArrayList because Collections.emptyList() cannot be added to,
            // so every combination's list stays changeable.
            list.add(new LightMakeupCombination(new ArrayList<>(Collections.emptyList()), R.string.light_makeup_none, R.drawable.make_up_none_normal_icon));
        }
        // Peach. These item() calls name the same files as MAKEUP_BLUSHER_01,
        // MAKEUP_EYE_SHADOW_01, MAKEUP_EYEBROW_01 and MAKEUP_LIPSTICK_01, but build fresh items at
        // this look's levels.
        list.add(new LightMakeupCombination(new ArrayList<>(Arrays.asList(
                item("blusher", "mu_blush_01.png", TYPE_BLUSHER, 0.9f),
                item("eyeshadow", "mu_eyeshadow_01.png", TYPE_EYE_SHADOW, 0.9f),
                item("eyebrow", "mu_eyebrow_01.png", TYPE_EYEBROW, 0.5f),
                item("lipstick", "mu_lip_01.json", TYPE_LIPSTICK, 0.9f))), R.string.light_makeup_peach, R.drawable.light_makeup_peach_icon));
        // Grapefruit has blusher at full strength 1.0, and eyebrow is lightest at 0.6.
        list.add(new LightMakeupCombination(new ArrayList<>(Arrays.asList(
                item("blusher", "mu_blush_23.png", TYPE_BLUSHER, 1.0f),
                item("eyeshadow", "mu_eyeshadow_21.png", TYPE_EYE_SHADOW, 0.75f),
                item("eyebrow", "mu_eyebrow_19.png", TYPE_EYEBROW, 0.6f),
                item("lipstick", "mu_lip_10.json", TYPE_LIPSTICK, 0.8f))), R.string.light_makeup_grapefruit, R.drawable.light_makeup_grapefruit_icon));
        // Clear uses the same four kinds of part as the others, with a lower eye shadow (0.65) and
        // eyebrow (0.45).
        list.add(new LightMakeupCombination(new ArrayList<>(Arrays.asList(
                item("blusher", "mu_blush_22.png", TYPE_BLUSHER, 0.9f),
                item("eyeshadow", "mu_eyeshadow_20.png", TYPE_EYE_SHADOW, 0.65f),
                item("eyebrow", "mu_eyebrow_18.png", TYPE_EYEBROW, 0.45f),
                item("lipstick", "mu_lip_12.json", TYPE_LIPSTICK, 0.8f))), R.string.light_makeup_clear, R.drawable.light_makeup_clear_icon));
        // Boyfriend has no blusher. Passed whole to setMakeupItems, it leaves no blusher texture;
        // applied item by item through setLightMakeup, a blusher from an earlier look would stay.
        list.add(new LightMakeupCombination(new ArrayList<>(Arrays.asList(
                item("eyeshadow", "mu_eyeshadow_22.png", TYPE_EYE_SHADOW, 0.7f),
                item("eyebrow", "mu_eyebrow_16.png", TYPE_EYEBROW, 0.35f),
                item("lipstick", "mu_lip_17.json", TYPE_LIPSTICK, 0.8f))), R.string.light_makeup_boyfriend, R.drawable.light_makeup_boyfriend_icon));
        return list;
    }
}
