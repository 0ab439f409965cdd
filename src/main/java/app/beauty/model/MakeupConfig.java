/*
 * Builds the default makeup and beauty setting lists. Each get*Items method fills a new ArrayList
 * by calling createItem(1.0f) on LightMakeupRepository constants in a fixed order, so list
 * positions are the same on every call. getDefaultCategories calls seven of these and wraps each
 * result in its own MakeupCategory, tagged 0 to 6 in that order. createBeautyItems walks the two
 * static int arrays in parallel, making one BeautyParams per index. Nothing is cached, so adding
 * to or removing from a returned list does not change what later calls return.
 */
package app.beauty.model;

import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;

import app.beauty.makeup.BeautyParams;
import app.beauty.makeup.LightMakeupRepository;

import java.util.ArrayList;
import java.util.List;

public class MakeupConfig {
    // resource ids, one per entry of indexValues
    public static int[] iconResIds = {
            2131886662,
            2131886654,
            2131886658,
            2131886657,
            2131886656,
            2131886659,
            2131886655,
            2131886284,
            2131886292
    };

    /**
     * Parallel to iconResIds: createBeautyItems puts entry i of each array into the same
     * BeautyParams, so the two arrays must keep the same length (9). Values 0 to 6 are the same
     * numbers getDefaultCategories passes to setTabIndex; the last two are negative.
     */
    public static int[] indexValues = {
            0, 1, 2, 3, 4, 5, 6, -2, -3
    };

    /**
     * Returns 24 items, BLUSHER_01 to BLUSHER_24 in order, so position p holds number p+1; for
     * example, position 23 is BLUSHER_24.
     */
    public static List<LightMakeupItem> getBlusherItems() {
        List<LightMakeupItem> makeupItems = new ArrayList<>();
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_01.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_02.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_03.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_04.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_05.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_06.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_07.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_08.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_09.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_10.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_11.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_12.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_13.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_14.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_15.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_16.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_17.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_18.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_19.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_20.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_21.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_22.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_23.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_BLUSHER_24.createItem(1.0f));
        return makeupItems;
    }

    /**
     * Returns 9 items, EYEPUPIL_01 to EYEPUPIL_09; position p holds number p+1.
     */
    public static List<LightMakeupItem> getEyePupilItems() {
        List<LightMakeupItem> makeupItems = new ArrayList<>();
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_01.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_02.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_03.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_04.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_05.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_06.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_07.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_08.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEPUPIL_09.createItem(1.0f));
        return makeupItems;
    }

    /**
     * Always seven categories in this order: lipstick (16 items), blusher (24), eyebrow (19), eye
     * shadow (22), eyeliner (8), eyelash (8), eye pupil (9), 106 items in all. Reordering the
     * blocks changes which list sits at each index of the result.
     */
    public static List<MakeupCategory> getDefaultCategories() {
        List<MakeupCategory> categories = new ArrayList<>();

        {
            // Each braced block gives category its own scope so the name can be reused, and each
            // block makes a separate MakeupCategory, so no two entries share one object.
            MakeupCategory category = new MakeupCategory();
            // The index passed here equals the position this category takes in the returned list.
            category.setTabIndex(0);
            category.setItems(getLipstickItems());
            categories.add(category);
        }

        {
            // Position 1: blusher list, 24 items.
            MakeupCategory category = new MakeupCategory();
            category.setTabIndex(1);
            category.setItems(getBlusherItems());
            categories.add(category);
        }

        {
            // Position 2: eyebrow list, 19 items.
            MakeupCategory category = new MakeupCategory();
            category.setTabIndex(2);
            category.setItems(getEyebrowItems());
            categories.add(category);
        }

        {
            // Position 3: eye shadow list, 22 items.
            MakeupCategory category = new MakeupCategory();
            category.setTabIndex(3);
            category.setItems(getEyeShadowItems());
            categories.add(category);
        }

        {
            // Position 4: eyeliner list, 8 items.
            MakeupCategory category = new MakeupCategory();
            category.setTabIndex(4);
            category.setItems(getEyelinerItems());
            categories.add(category);
        }

        {
            // Position 5: eyelash list, 8 items.
            MakeupCategory category = new MakeupCategory();
            category.setTabIndex(5);
            category.setItems(getEyelashItems());
            categories.add(category);
        }

        {
            // Position 6: eye pupil list, 9 items, the last category.
            MakeupCategory category = new MakeupCategory();
            category.setTabIndex(6);
            category.setItems(getEyePupilItems());
            categories.add(category);
        }

        return categories;
    }

    /**
     * Loops up to iconResIds.length and reads indexValues at the same i, so a shorter indexValues
     * would throw ArrayIndexOutOfBoundsException. At i = 0 the entry gets level iconResIds[0] and
     * type 0, and it is the only entry set enabled. At i = 7 it gets type -2 and keeps whatever
     * enabled state a new BeautyParams starts with. The result has 9 entries.
     */
    public static List<BeautyParams> createBeautyItems() {
        List<BeautyParams> beautyParams = new ArrayList<>();
        for (int i = 0; i < iconResIds.length; i++) {
            BeautyParams params = new BeautyParams();
            params.setLevel(iconResIds[i]);
            params.setType(indexValues[i]);
            if (i == 0) {
                params.setEnabled(true);
            }
            beautyParams.add(params);
        }
        return beautyParams;
    }

    /**
     * Returns 8 items, EYELASH_01 to EYELASH_08; position p holds number p+1.
     */
    public static List<LightMakeupItem> getEyelashItems() {
        List<LightMakeupItem> makeupItems = new ArrayList<>();
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_01.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_02.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_03.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_04.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_05.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_06.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_07.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELASH_08.createItem(1.0f));
        return makeupItems;
    }

    /**
     * Returns 8 items, EYELINER_01 to EYELINER_08, in the same one-based order.
     */
    public static List<LightMakeupItem> getEyelinerItems() {
        List<LightMakeupItem> makeupItems = new ArrayList<>();
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_01.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_02.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_03.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_04.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_05.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_06.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_07.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYELINER_08.createItem(1.0f));
        return makeupItems;
    }

    /**
     * Returns 22 items, EYE_SHADOW_01 to EYE_SHADOW_22; position 21 is EYE_SHADOW_22.
     */
    public static List<LightMakeupItem> getEyeShadowItems() {
        List<LightMakeupItem> makeupItems = new ArrayList<>();
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_01.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_02.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_03.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_04.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_05.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_06.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_07.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_08.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_09.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_10.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_11.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_12.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_13.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_14.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_15.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_16.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_17.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_18.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_19.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_20.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_21.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYE_SHADOW_22.createItem(1.0f));
        return makeupItems;
    }

    /**
     * Returns 19 items, EYEBROW_01 to EYEBROW_19; position 18 is EYEBROW_19.
     */
    public static List<LightMakeupItem> getEyebrowItems() {
        List<LightMakeupItem> makeupItems = new ArrayList<>();
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_01.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_02.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_03.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_04.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_05.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_06.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_07.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_08.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_09.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_10.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_11.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_12.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_13.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_14.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_15.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_16.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_17.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_18.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_EYEBROW_19.createItem(1.0f));
        return makeupItems;
    }

    /**
     * Returns 16 items. After LIPSTICK_03 the list jumps to LIPSTICK_10, so positions 0 to 2 hold
     * number p+1 and positions 3 to 15 hold number p+7: position 3 is LIPSTICK_10 and position 15
     * is LIPSTICK_22.
     */
    public static List<LightMakeupItem> getLipstickItems() {
        List<LightMakeupItem> makeupItems = new ArrayList<>();
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_01.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_02.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_03.createItem(1.0f));
        // From this entry on, the constant number is the list position plus seven.
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_10.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_11.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_12.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_13.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_14.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_15.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_16.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_17.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_18.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_19.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_20.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_21.createItem(1.0f));
        makeupItems.add(LightMakeupRepository.MAKEUP_LIPSTICK_22.createItem(1.0f));
        return makeupItems;
    }
}
