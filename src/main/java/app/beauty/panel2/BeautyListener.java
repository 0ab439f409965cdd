/*
 * Callbacks a panel fires when its level slider or selection changes.
 */
package app.beauty.panel2;

public interface BeautyListener {

    void onLevelChanged(int value, boolean changed);

    void onSelected(int categoryType, boolean selected, int selectedIndex, int category);

}
