/*
 * Abstract base that receives seven views from its subclass but keeps only the gradient layout and
 * the WebView. Subclasses hold the remaining views and assign the view model.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.AdWebViewModel;
import com.dorvitro.mymanager.ui.gradientround.GradientLinearlayout;

public abstract class GradientLayoutBinding extends ViewDataBinding {
    public final GradientLinearlayout gradientLayout;

    /**
     * Starts null. GradientBinding.setViewModel assigns it, and the binding pass and click handler
     * read it.
     */
    public AdWebViewModel mViewModel;

    public final WebView webView;

    public GradientLayoutBinding(Object obj, View view, int localFieldCount, GradientLinearlayout gradientLinearlayout, ImageView imageView, ImageView secondImageView, LinearLayout linearLayout, RelativeLayout relativeLayout, TextView textView, WebView webView) {
        super(obj, view, localFieldCount);
        this.gradientLayout = gradientLinearlayout;
        this.webView = webView;
    }
}
