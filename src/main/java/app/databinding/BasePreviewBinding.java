/*
 * Abstract binding base that only holds a TipViewModel variable and passes its constructor
 * arguments through to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.mine.viewmodel.TipViewModel;

public abstract class BasePreviewBinding extends ViewDataBinding {

    public TipViewModel previewViewModel;

    public BasePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
