/*
 * Abstract data-binding base that only forwards its three constructor arguments to ViewDataBinding
 * and adds nothing else.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseBinding extends ViewDataBinding {
    public BaseBinding(Object obj, View view, int localFieldCount) {
        super(obj, view, localFieldCount);
    }
}
