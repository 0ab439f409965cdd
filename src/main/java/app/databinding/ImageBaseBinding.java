/*
 * Abstract binding base for a layout with an icon and two dividers. It stores the icon, topDivider
 * and bottomDivider views and carries an AboutViewModel field for subclasses to fill.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.mine.viewmodel.AboutViewModel;

public abstract class ImageBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView mIcon;
    @NonNull
    public final View mTopDivider;
    @NonNull
    public final View mBottomDivider;
    public AboutViewModel mViewModel;

    public ImageBaseBinding(final Object component, final View root, final int flag,
                            final ImageView leftIcon, final ImageView icon, final View topDivider,
                            final TextView label, final View bottomDivider) {
        // ViewDataBinding receives flag as the number of observable fields the subclass will
        // register.
        super(component, root, flag);
        this.mIcon = icon;
        this.mTopDivider = topDivider;
        this.mBottomDivider = bottomDivider;
    }
}
