/*
 * Abstract binding base holding the ListenerViewModel variable for a title bar; its constructor
 * passes only the component, root and observed-field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ListenerViewModel;

public abstract class BaseTitleBinding extends ViewDataBinding {

    public ListenerViewModel titleViewModel;

    public BaseTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout title, TextView tvLabel) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
