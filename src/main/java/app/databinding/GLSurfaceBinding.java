/*
 * Abstract base binding that keeps the title TextView from its constructor and a public
 * ItemViewModel field, which RelativeDetailBinding's click handlers read; the surface, icon and
 * status views passed in are not kept.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.presenter.main.ItemViewModel;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public abstract class GLSurfaceBinding extends ViewDataBinding {

    public final TextView titleText;

    public ItemViewModel item;

    public GLSurfaceBinding(Object bindingComponent, View root, int localFieldCount, GLSurfaceView bgView, ImageView iconImage, GradientTextView statusText, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

}
