/*
 * Abstract binding base for a camera screen layout. It holds a nullable CameraViewModel that
 * subclasses set and read, and it keeps one RelativeLayout from the inflated views as mRoot.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.beauty.viewmodel.CameraViewModel;

public abstract class BaseScreenBinding extends ViewDataBinding {

    @Nullable
    public CameraViewModel mViewModel;
    @NonNull
    public final RelativeLayout mRoot;

    public BaseScreenBinding(final Object component, final View root, final int flag,
                             final ImageView capture, final GLSurfaceView camera, final TextView confirm,
                             final TextView openCamera, final RelativeLayout root1, final RelativeLayout container,
                             final RelativeLayout container2, final RelativeLayout root2) {
        super(component, root, flag);
        // ScreenBinding passes bindings[5] as root1, so mRoot is that RelativeLayout, and
        // ScreenBinding later clears its tag.
        this.mRoot = root1;
    }
}
