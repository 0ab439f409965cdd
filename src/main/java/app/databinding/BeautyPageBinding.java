/*
 * Abstract binding for a page that holds a BeautyViewModel reference and the root RelativeLayout.
 * Its constructor forwards the component, root and field count to ViewDataBinding and keeps the
 * root layout.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.beauty.viewmodel.BeautyViewModel;

public abstract class BeautyPageBinding extends ViewDataBinding {
    /**
     * Public and non-final, so the view model can be assigned after construction.
     */
    public BeautyViewModel viewModel;
    @NonNull
    public final RelativeLayout rootLayout;

    public BeautyPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , @NonNull GLSurfaceView glSurfaceView
        , @NonNull TextView adjustView
        , @NonNull TextView backLamination
        , @NonNull RelativeLayout rootLayout
        , @NonNull RelativeLayout backLayout
        , @NonNull RelativeLayout controlLayout
        , @NonNull TextView maskName
        , @NonNull TextView sourcePrime
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
