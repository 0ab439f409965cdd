package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.presenter.main.BrowsingMainPresenter;

/**
 * Carries an image model field; the image view argument is not stored.
 */
public abstract class ImageBinding extends ViewDataBinding {
    public BrowsingMainPresenter imageModel;

    public ImageBinding(Object obj, View view, int localFieldCount, ImageView imageView) {
        super(obj, view, localFieldCount);
    }
}
