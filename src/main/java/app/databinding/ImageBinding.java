/*
 * Abstract binding base that stores the non-null image view passed to its constructor and exposes
 * two presenter references, both null until assigned.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.presenter.main.BrowsingMainPresenter;

public abstract class ImageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView mImage;
    public BrowsingMainPresenter mViewModel;
    public BrowsingMainPresenter imageModel;

    protected ImageBinding(final Object component, final View root, final int flag,
                           final ImageView image) {
        super(component, root, flag);
        this.mImage = image;
    }
}
