/*
 * Abstract base binding that passes component, root and observed-field count to ViewDataBinding,
 * stores the gradient title view, and exposes a public VipAuthViewModel field for subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.VipAuthViewModel;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public abstract class GradientTextBaseBinding extends ViewDataBinding {

    public VipAuthViewModel itemViewModel;

    public final GradientTextView titleView;

    public GradientTextBaseBinding(Object bindingComponent, View root, int localFieldCount, GradientTextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }

}
