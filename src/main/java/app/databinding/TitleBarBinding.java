/*
 * Abstract binding base for a title-bar layout. It keeps the LinearLayoutCompat passed in as
 * mTitleBar and a DialogParams model, and subclasses must implement setViewModel, as
 * InfoItemBinding does.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.DialogParams;

public abstract class TitleBarBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayoutCompat mTitleBar;
    public DialogParams mViewModel;

    public TitleBarBinding(final Object component, final View root, final int flag,
                           final LinearLayoutCompat titleBar) {
        super(component, root, flag);
        this.mTitleBar = titleBar;
    }

    public abstract void setViewModel(@Nullable final DialogParams viewModel);
}
