/*
 * Abstract binding base for a layout with a checkbox and labels that holds a LogoutViewModel. It
 * keeps two of the passed views, confirm as mTitleText and cancel as mSubtitleText, and
 * SettingsBinding wires both to clicks.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.mine.viewmodel.LogoutViewModel;

import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public abstract class CheckableBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView mSubtitleText;
    @NonNull
    public final TextView mTitleText;
    /**
     * SettingsBinding.setViewModel assigns this, and SettingsBinding reads it when clicks and
     * bindings run.
     */
    public LogoutViewModel viewModel;

    public CheckableBaseBinding(final Object component, final View root, final int flag,
                                final CheckBox checked, final TextView confirm, final GradientTextView container,
                                final TextView cancel) {
        super(component, root, flag);
        this.mTitleText = confirm;
        this.mSubtitleText = cancel;
    }
}
