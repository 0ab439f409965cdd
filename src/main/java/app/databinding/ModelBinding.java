/*
 * Abstract binding base that holds an ItemStateModel, which subclasses store through the abstract
 * setModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.list.model.ItemStateModel;

public abstract class ModelBinding extends ViewDataBinding {
    public ItemStateModel viewModel;

    public ModelBinding(Object obj, View view, int localFieldCount) {
        super(obj, view, localFieldCount);
    }

    public abstract void setModel(ItemStateModel stateModel);
}
