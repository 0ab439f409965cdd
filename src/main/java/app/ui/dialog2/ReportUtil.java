/*
 * Shows one shared, non-cancelable loading dialog with an animated image and a message. The dialog
 * and its views are kept in static fields. showLoadingWithMessage rebuilds them when no dialog
 * exists or the context differs from the one last used, then restarts the animation, sets the text
 * and shows the dialog. dismissLoading hides the current dialog and keeps it for reuse.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvitro.mymanager.R;

public class ReportUtil {

    public static Dialog dialog;
    public static ImageView imageView;
    public static TextView textView;
    private static Context dialogContext;

    public static void createDialog(Context context) {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.report_layout, null);
        LinearLayout linearLayout = layout
                .findViewById(R.id.dialog_view);
        imageView = layout.findViewById(R.id.lv_pull_refresh);
        textView = layout.findViewById(R.id.loading_tv);
        dialog = new Dialog(context, R.style.progress_dialog);
        dialogContext = context;
        // Back presses and outside touches cannot close it, so the dialog stays up until
        // dismissLoading is called.
        dialog.setCancelable(false);
        dialog.setContentView(linearLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void dismissLoading() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public static void showLoading(Context context) {
        showLoadingWithMessage(context, "正在处理请稍等...");
    }

    public static void showLoadingWithMessage(Context context, String msg) {
        // The context is compared by reference, so each new context gets a freshly built dialog,
        // because a Dialog is created against one context.
        if(null == dialog || dialogContext != context) {
            createDialog(context);
        }
        // The animation is loaded and started anew on every show, including when the dialog is
        // already visible.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        imageView.startAnimation(animation);
        textView.setText(msg);
        dialog.show();
    }

}
