/*
 * Abstract base binding that keeps four of the views passed to its constructor as public fields
 * and carries a PhoneLoginViewModel for subclasses to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

import app.viewmodel.PhoneLoginViewModel;

public abstract class FooterBinding extends ViewDataBinding {

    public final GradientTextView textRight;
    public final GradientTextView textLeft;
    public final TextView iconLeft;
    public final ImageView iconRight;

    /**
     * Only iconLeft, iconRight, textLeft and textRight are stored from the view arguments. The
     * first three arguments go straight to ViewDataBinding.
     */
    public FooterBinding(Object LifecycleOwnerObject, View view, int identify, TextView iconLeft,
                            EditText editText, EditText editText2, ImageView imageView, ImageView imageView2,
                            ImageView iconRight, LinearLayout linearLayout,
                            GradientTextView btnSend, GradientTextView textLeft, GradientTextView textRight) {
        super(LifecycleOwnerObject, view, identify);
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.textLeft = textLeft;
        this.textRight = textRight;
    }

    /**
     * ViewModel
     */
    public PhoneLoginViewModel footerViewModel;

}
