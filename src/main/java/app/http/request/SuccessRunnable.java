/*
 * Passes a response body to the owning ApiCallback's ResultCallback and casts its context to
 * Activity. ApiCallback posts it only when that context is an Activity.
 */
package app.http.request;

import android.app.Activity;

public class SuccessRunnable implements Runnable {

    public final ApiCallback owner;
    public final String body;

    public SuccessRunnable(ApiCallback owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void run() {
        owner.callback.onSuccess((Activity) owner.context, body);
    }
}
