/*
 * After a successful download, sets the row's progress to 0 and redraws that row, ahead of the
 * delayed ApplyDownloadedEffect.
 */
package app.beauty.panel2;

public class ItemRefreshAfterSuccess implements Runnable {
    public final EffectDownloadListener listener;

    public ItemRefreshAfterSuccess(EffectDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.panel.adapter.setProgress(listener.position, 0);
        listener.panel.adapter.notifyItemChanged(listener.position);
    }
}
