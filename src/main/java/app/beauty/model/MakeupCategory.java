/*
 * Wraps one category's list of light makeup items; the list is held by reference and stays null
 * until setItems is called.
 */
package app.beauty.model;

import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;

import java.util.List;

public class MakeupCategory {
    public List<LightMakeupItem> items;

    public void setTabIndex(int tabIndex) {
    }

    public List<LightMakeupItem> getItems() {
        return items;
    }

    public void setItems(List<LightMakeupItem> items) {
        this.items = items;
    }
}
