package app.http.request;

import android.app.Activity;
import android.content.Context;

import app.util2.ToastHelper;

import java.io.IOException;

import m.f_2;
import m.g0;
import m.g_2;

public class ApiCallback implements g_2 {

    public final Context context;

    public final ResultCallback callback;

    public ApiCallback(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void a(f_2 call, g0 response) throws IOException {
        // The body is read on the calling thread. Only an Activity context moves delivery to the
        // UI thread; otherwise onSuccess runs here with null.
        final String msg = response.b().string();
        if(context != null && context instanceof Activity) {
             ((Activity) context).runOnUiThread(new SuccessRunnable(this, msg));
        } else {
            callback.onSuccess(null, msg);
        }
    }

    @Override
    public void b(f_2 call, IOException e) {
        if(context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastHelper.showToast(context, "请检查网络连接");
                }
            });
        }
        // Runs for every failure on the calling thread, possibly before the toast appears.
        callback.onError(-1, "");
    }
}
