/*
 * Keeps a toast visible at a chosen gravity for a given time by showing a short toast again every
 * two seconds until a countdown ends. start arms a ToastTimer and shows the first toast only when
 * idle. Each show schedules the next one through the handler, and cancel, which also runs when the
 * timer finishes, sets idle back to true, so the next scheduled show returns without displaying.
 */
package app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Toast;

public class CenterToast {

    public int gravity;
    public boolean idle = true;
    public String message;
    public Context context;
    /**
     * A no-argument Handler binds to the creating thread's Looper, so the object must be built on
     * a thread that has one.
     */
    public Handler handler = new Handler();
    public Toast toast;
    public ToastTimer timer;

    public CenterToast(Context context, int gravity, String message) {
        this.message = message;
        this.context = context;
        this.gravity = gravity;
    }

    public static void reshow(CenterToast toast) {
        toast.show();
    }

    public void cancel() {
        if(null != toast) {
            toast.cancel();
        }
        if(null != timer) {
            timer.cancel();
        }
        idle = true;
    }

    public void start(int time) {

        timer = new ToastTimer(time, 1000);
        // Example: start(5000) shows toasts at 0, 2000 and 4000 ms. The timer cancels the last one
        // at 5000, and the reshow posted for 6000 then finds idle and stops.
        if (idle) {
            timer.start();
            idle = false;
            show();
        }
    }

    public final void show() {

        if (idle) {
            return;
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reshow(CenterToast.this);
            }
        }, 2000);
    }

    public class ToastTimer extends CountDownTimer {

        public ToastTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            CenterToast.this.cancel();
        }
    }


}
