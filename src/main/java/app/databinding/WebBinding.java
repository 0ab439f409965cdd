/*
 * Abstract binding base for web layouts that keeps the WebView and a WebViewModel reference for
 * subclasses; the progress bar argument is not stored.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.WebViewModel;

public abstract class WebBinding extends ViewDataBinding {
    public WebViewModel mViewModel;

    public final WebView webView;

    public WebBinding(Object obj, View view, int localFieldCount, ProgressBar progressBar, WebView webView) {
        super(obj, view, localFieldCount);
        this.webView = webView;
    }
}
