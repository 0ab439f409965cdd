/*
 * Abstract data-binding base for a banner layout; it passes the binding component, root and
 * observed-field count to ViewDataBinding and keeps none of the banner, icon or title views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.youth.banner.Banner;
import com.dorvitro.mymanager.ui.gradientround.GradientLinearlayout;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public abstract class BannerBaseBinding extends ViewDataBinding {


    public BannerBaseBinding(Object bindingComponent, View root, int localFieldCount, Banner banner, GradientLinearlayout iconLayout, GradientTextView titleText) {
        super(bindingComponent, root, localFieldCount);
    }

}
