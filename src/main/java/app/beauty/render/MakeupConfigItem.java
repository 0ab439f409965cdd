/*
 * Plain data for one makeup entry: title, icon and JSON paths, position and sort order.
 */
package app.beauty.render;

public class MakeupConfigItem {
    public String title;
    public String iconPath;
    public String jsonPath;
    public int position;
    public int sortOrder;
}
