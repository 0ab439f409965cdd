/*
 * Pairs a fixed position with a click so that one ClickHandler can tell which item was tapped. The
 * position is captured at construction, and a listener always reports that value, even if the item
 * later moves.
 */
package app.ui.listener;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    /**
     * 点击回调
     */
    public interface ClickHandler {
        void onItemClick(int position, View view);
    }

    public final ClickHandler callback;

    public final int position;

    public ClickListener(ClickHandler callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(position, view);
    }
}
