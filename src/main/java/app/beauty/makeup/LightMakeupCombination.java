/*
 * Groups a list of light makeup items with an integer name and an icon id so they can be offered
 * as one combination. The public fields are set by the constructor, which stores the caller's list
 * reference itself.
 */
package app.beauty.makeup;

import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;

import java.util.List;

public class LightMakeupCombination {
    public List<LightMakeupItem> makeupItems;
    public int name;
    public int iconId;

    public LightMakeupCombination(List<LightMakeupItem> makeupItems, int name, int iconId) {
        this.makeupItems = makeupItems;
        this.name = name;
        this.iconId = iconId;
    }


    public int getIconId() {
        return iconId;
    }

    public List<LightMakeupItem> getMakeupItems() {
        return makeupItems;
    }

    public int getName() {
        return name;
    }

    @Override
    public String toString() {
        return "LightMakeupCombination{" +
                "MakeupItems=" + makeupItems +
                ", name='" + name + '\'' +
                ", iconId=" + iconId +
                '}';
    }
}
