package app.beauty.makeup;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;

import java.util.ArrayList;

/**
 * The sticker list a selection starts from: entry 0 is always "none", a free item without bundle.
 */
public class EffectRepository {
    /** type -1 means all effects. */
    public static ArrayList<Effect> getEffectList(int type) {
        ArrayList<Effect> list = new ArrayList<>();
        list.add(new Effect("none", "none", "0"));
        return list;
    }
}
