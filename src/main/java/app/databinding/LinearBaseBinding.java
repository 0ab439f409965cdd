/*
 * Abstract base binding holding the public PermissionPresenter field that NestedListBinding sets
 * and reads; its content layout argument is not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.presenter.main.PermissionPresenter;

public abstract class LinearBaseBinding extends ViewDataBinding {

    public PermissionPresenter viewModel;

    public LinearBaseBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout contentLayout) {
        super(bindingComponent, root, localFieldCount);
    }

}
