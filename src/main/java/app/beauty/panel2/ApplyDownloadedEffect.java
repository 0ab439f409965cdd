/*
 * Runs on the main looper after a download finishes and selects the downloaded effect in the
 * listener's panel, at the listener's position and with its notify flag.
 */
package app.beauty.panel2;

public class ApplyDownloadedEffect implements Runnable {
    public final EffectDownloadListener listener;

    public ApplyDownloadedEffect(EffectDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // apply only when no other download is still running
        if(EffectAdapter.isDownloaded(listener.effect) && !listener.panel.isDownloading) {
            listener.panel.selectEffect(listener.position, listener.notifyListener, listener.effect);
        }
    }

}
