package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The binding adapters the generated bindings of this package call directly.
 */
public final class BindingAdapters {

    /**
     * Static helpers only; never instantiated.
     */
    private BindingAdapters() {
    }

    /** Paints the view with a plain colour (a title bar's divider). */
    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    /** A tap on the list runs the model's retry callback (none: the tap does nothing). */
    public static void bindCallback(RecyclerView recyclerView, final Function0<Unit> callback) {
        // A null callback removes any listener set by an earlier binding, so rebinding clears it.
        recyclerView.setOnClickListener(callback == null ? null : v -> callback.invoke());
    }

    /** Hides the list while the model's flag (its loading state) is set. */
    public static void bindEmpty(RecyclerView recyclerView, boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden list takes no space in the layout.
        recyclerView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** Makes the view as tall as the status bar (a spacer under a translucent status bar). */
    public static void setStatusBarHeight(View view, int height) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params yet keeps its height; the value is dropped, not applied
        // later.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** Loads the model's URL into the web view (none yet: nothing is loaded). */
    public static void bindUrl(android.webkit.WebView webView, String url) {
        // A null or empty URL leaves the page loaded before unchanged.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    /** Shows the drawable resource in the image view (0 clears it). */
    public static void setIconRes(android.widget.ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
