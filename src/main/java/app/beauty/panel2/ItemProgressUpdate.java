/*
 * Pushes one download progress value into the panel's adapter for the listener's position and
 * redraws only that row; EffectDownloadListener posts it to the UI thread.
 */
package app.beauty.panel2;

public class ItemProgressUpdate implements Runnable {
    public final EffectDownloadListener listener;
    public final int progress;

    public ItemProgressUpdate(EffectDownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.panel.adapter.setProgress(listener.position, progress);
        listener.panel.adapter.notifyItemChanged(listener.position);
    }
}
