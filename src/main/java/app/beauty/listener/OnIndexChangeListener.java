/*
 * Single-method callback that receives the new integer index.
 */
package app.beauty.listener;

public interface OnIndexChangeListener {
    void onIndexChanged(int index);
}
