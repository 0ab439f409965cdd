/*
 * Abstract base holding an image view, an SVGA image view and a SpannableViewModel reference. The
 * constructor forwards the component, root and field count to ViewDataBinding and stores both
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.opensource.svgaplayer.SVGAImageView;
import app.viewmodel.SpannableViewModel;

public abstract class SvgaImageBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final SVGAImageView svgaView;
    public SpannableViewModel viewModel;

    public SvgaImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , @NonNull ImageView imageView
        , @NonNull SVGAImageView svgaView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.svgaView = svgaView;
    }
}
