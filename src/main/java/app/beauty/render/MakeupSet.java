/*
 * Holds a list of MakeupSetItem entries and has no methods.
 */
package app.beauty.render;

import java.util.List;

public class MakeupSet {
    public List<MakeupSetItem> items;
}
