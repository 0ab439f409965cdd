/*
 * After a failed download, resets the row's progress to 0 in the panel's adapter and redraws only
 * that row.
 */
package app.beauty.panel2;

public class ItemRefreshAfterFailure implements Runnable {
    public final EffectDownloadListener listener;

    public ItemRefreshAfterFailure(EffectDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.panel.adapter.setProgress(listener.position, 0);
        listener.panel.adapter.notifyItemChanged(listener.position);
    }
}
