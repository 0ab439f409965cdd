/*
 * Abstract data-binding base that passes the component, the root and the local-field count
 * straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseViewBinding extends ViewDataBinding {

    public BaseViewBinding(final Object component, final View root, final int flag) {
        super(component, root, flag);
    }
}
