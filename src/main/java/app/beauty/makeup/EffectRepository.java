package app.beauty.makeup;

import com.blankj.utilcode.util.GsonUtils;
import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker list a selection starts from: entry 0 is always "none", a free item without bundle,
 * followed by the server's list (/page/getChartlet) as last saved by {@link #saveEffectList}.
 */
public class EffectRepository {
    private static final String KEY_STICKER_LIST = "key_sticker_list";

    /** type -1 means all effects. */
    public static ArrayList<Effect> getEffectList(int type) {
        // "none" goes in first whatever is saved, so the list is never empty and index 0 is always
        // the free entry without bundle.
        ArrayList<Effect> list = new ArrayList<>();
        list.add(new Effect("none", "none", "0"));
        // Before Hawk is built this reads as nothing saved, and only the "none" entry comes back.
        String saved = Hawk.isBuilt() ? Hawk.get(KEY_STICKER_LIST, "") : "";
        if (!saved.isEmpty()) {
            List<Effect> effects = GsonUtils.fromJson(saved, GsonUtils.getListType(Effect.class));
            // A null parse result also leaves just the "none" entry.
            if (effects != null) list.addAll(effects);
        }
        return list;
    }

    public static void saveEffectList(List<? extends Effect> effects) {
        Hawk.put(KEY_STICKER_LIST, GsonUtils.toJson(effects));
    }
}
