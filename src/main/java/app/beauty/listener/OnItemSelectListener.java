/*
 * Single-method callback given the position of a selected item; FloatViewManager passes one to its
 * float view.
 */
package app.beauty.listener;

public interface OnItemSelectListener {
    void onItemSelected(int position);
}
