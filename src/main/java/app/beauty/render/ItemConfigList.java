/*
 * Holds a list of MakeupConfigItem entries and has no behaviour of its own.
 */
package app.beauty.render;

import java.util.List;

public class ItemConfigList {
    public List<MakeupConfigItem> items;
}
