/*
 * Abstract base binding that holds a ConfirmViewModel for subclasses. Its constructor passes the
 * first three arguments to ViewDataBinding and keeps none of the seven views it receives.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConfirmViewModel;

public abstract class TopBarBinding extends ViewDataBinding {

    public TopBarBinding(Object LifecycleOwnerObject, View view, int identify,
                            ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2,
                            ImageView imageView, ImageView imageView2, TextView textView, TextView textView2,
                            TextView textView3) {
        super(LifecycleOwnerObject, view, identify);
    }

    /**
     * ViewModel
     */
    public ConfirmViewModel topBarViewModel;

}
