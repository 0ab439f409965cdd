/*
 * Hands OkHttp's asynchronous results to a ResultCallback. Successful responses go to the UI
 * thread through a SuccessRunnable when the context is an Activity, and are otherwise delivered
 * directly with a null Activity.
 */
package app.http.request;

import android.app.Activity;
import android.content.Context;

import app.util2.AppExtKt;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ApiCallback implements Callback {

    public final Context context;

    public final ResultCallback callback;

    public ApiCallback(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The whole body is read on OkHttp's callback thread, whatever the HTTP status, because
        // the status code is never checked.
        final String msg = response.body().string();
        if(context != null && context instanceof Activity) {
             ((Activity) context).runOnUiThread(new SuccessRunnable(this, msg));
        } else {
            callback.onSuccess(null, msg);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The toast is shown only for Activity contexts, posted to the UI thread.
        if(context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AppExtKt.showToast("请检查网络连接");
                }
            });
        }
        // onError runs on OkHttp's callback thread for every context, with code -1 and an empty
        // message.
        callback.onError(-1, "");
    }
}
