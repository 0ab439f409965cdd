/*
 * Abstract base binding that keeps five of the views passed to it, plus a DialogViewModel
 * variable, for subclasses to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.DialogViewModel;

import com.dorvitro.mymanager.ui.gradientround.GradientRelativeLayout;

public abstract class LayoutBaseBinding extends ViewDataBinding {

    public DialogViewModel layoutViewModel;
    public final ImageView iconView;
    public final TextView labelView;
    public final TextView descriptionView;
    public final ConstraintLayout rootContainer;
    public final ConstraintLayout contentLayout;

    /**
     * paramS and paramInt go directly to ViewDataBinding, the int being how many observable fields
     * a subclass may register. Of the views passed in, the two ConstraintLayouts, the first
     * ImageView and the first two TextViews are stored, matched by position.
     */
    public LayoutBaseBinding(Object paramS, View paramView, int paramInt, CheckBox paramCheckBox, ConstraintLayout paramConstraintLayout1, ConstraintLayout paramConstraintLayout2, ImageView paramImageView1, ImageView paramImageView2, ImageView paramImageView3, LinearLayout paramLinearLayout, LinearLayoutCompat paramLinearLayoutCompat, GradientRelativeLayout paramGradientRelativeLayout, TextView paramTextView1, TextView paramTextView2, TextView paramTextView3, TextView paramTextView4) {
        super(paramS, paramView, paramInt);
        this.rootContainer = paramConstraintLayout1;
        this.contentLayout = paramConstraintLayout2;
        this.iconView = paramImageView1;
        this.labelView = paramTextView1;
        this.descriptionView = paramTextView2;
    }
}
