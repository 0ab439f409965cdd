/*
 * Abstract base for a layout with a label text view, a value text view and a
 * SpannableDialogViewModel reference. The constructor forwards the component, root and field count
 * to ViewDataBinding and stores the two views.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SpannableDialogViewModel;

public abstract class TextPairBinding extends ViewDataBinding {
    public SpannableDialogViewModel viewModel;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView valueView;

    public TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount
        , @NonNull TextView labelView
        , @NonNull TextView valueView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelView = labelView;
        this.valueView = valueView;
    }
}
