/*
 * Abstract base for a binding that holds a GradientTextView title and a SettingsViewModel
 * variable; the constructor passes its first three arguments straight to ViewDataBinding and keeps
 * only the title view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.mine.viewmodel.SettingsViewModel;

import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public abstract class HeaderBaseBinding extends ViewDataBinding {

    public final GradientTextView titleView;
    public SettingsViewModel viewModel;

    public HeaderBaseBinding(Object paramS, View paramView, int paramInt, GradientTextView paramGradientTextView) {
        super(paramS, paramView, paramInt);
        this.titleView = paramGradientTextView;
    }
}
