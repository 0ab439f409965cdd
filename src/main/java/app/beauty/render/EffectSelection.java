/*
 * Holds a sticker list and the chosen position in it. A new instance starts from
 * EffectRepository's list for -1 with index 0, and setIndex does not check the list's bounds.
 */
package app.beauty.render;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;

import app.beauty.makeup.EffectRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EffectSelection implements Serializable {
    public int index;
    public List<Effect> effects;

    public EffectSelection() {
        setEffects(EffectRepository.getEffectList(-1));
        setIndex(0);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEffects(ArrayList<Effect> effects) {
        this.effects = effects;
    }
}
