/*
 * Abstract binding base holding the ProgressViewModel variable for a concrete binding; its
 * constructor passes only the component, root and observed-field count on to ViewDataBinding.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.beauty.viewmodel.ProgressViewModel;

public abstract class BaseProgressBinding extends ViewDataBinding {

    public ProgressViewModel progressViewModel;

    public BaseProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
            , GLSurfaceView glSurfaceView, RelativeLayout progressLayout) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
