/*
 * The contract for request outcomes: body text on success, or a code and message on failure.
 */
package app.http.request;

import android.app.Activity;

public interface ResultCallback {

    void onSuccess(Activity context, String msg);

    void onError(int code, String msg);
}
