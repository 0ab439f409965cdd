/*
 * Abstract binding base for a list row. It keeps an icon view, three text views and the
 * SettingItem variable, and leaves storing that variable and scheduling a rebind to the concrete
 * binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.presenter.main.SettingItem;

public abstract class BaseItemBinding extends ViewDataBinding {
    // views
    public final ImageView ivIcon;
    public final TextView tvName;
    public final TextView tvTime;
    public final TextView tvStatus;
    // variables
    public SettingItem itemViewModel;

    public BaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivIcon
            , TextView tvName
            , TextView tvTime
            , TextView tvStatus) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.tvTime = tvTime;
        this.tvStatus = tvStatus;
    }

    /**
     * Implementations store the item and mark it dirty so the next binding pass refreshes the row
     * views.
     */
    public abstract void setItemViewModel(app.presenter.main.SettingItem itemViewModel);
}
