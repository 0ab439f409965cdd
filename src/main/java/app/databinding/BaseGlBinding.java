/*
 * Abstract binding base that holds the GlViewModel variable for a concrete binding and passes the
 * binding component, root view and observed-field count on to ViewDataBinding.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.beauty.viewmodel.GlViewModel;

public abstract class BaseGlBinding extends ViewDataBinding {

    public GlViewModel glViewModel;

    public BaseGlBinding(Object _bindingComponent, View _root, int _localFieldCount
            , GLSurfaceView glSurfaceView, RelativeLayout progressLayout) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
