/*
 * Receives download callbacks for one effect and shows them in its EffectPanel, handing view
 * updates to the UI thread through small Runnable classes. On success it stores the effect's
 * upTime in Hawk under the bundle name joined to the download id. It then posts
 * ApplyDownloadedEffect to the main looper 500 ms later.
 */
package app.beauty.panel2;

import android.os.Handler;
import android.os.Looper;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.orhanobut.hawk.Hawk;

import app.download.EffectDownloader;

import com.blankj.utilcode.util.ThreadUtils;

public class EffectDownloadListener implements EffectDownloader.DownloadCallback {
    public final EffectPanel panel;
    public final Effect effect;
    public final int position;
    public final boolean notifyListener;

    public EffectDownloadListener(EffectPanel panel, Effect effect, int position, boolean notifyListener) {
        this.panel = panel;
        this.effect = effect;
        this.position = position;
        this.notifyListener = notifyListener;
    }


    @Override
    public void onFailure() {
        panel.isDownloading = false;
        ThreadUtils.runOnUiThread(new ItemRefreshAfterFailure(this));

    }

    @Override
    public void onSuccess() {
        panel.isDownloading = false;
        Hawk.put(effect.getBundleName() + effect.getDownId(), effect.getUpTime());
        ThreadUtils.runOnUiThread(new ItemRefreshAfterSuccess(this));

        new Handler(Looper.getMainLooper()).postDelayed(new ApplyDownloadedEffect(this), 500);

    }

    @Override
    public void onProgress(int progress) {
        // Each progress tick sets the panel's shared flag again, and only onSuccess or onFailure
        // clear it.
        panel.isDownloading = true;
        ThreadUtils.runOnUiThread(new ItemProgressUpdate(this, progress));
    }
}
