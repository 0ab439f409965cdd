/*
 * Abstract base holding two image views, two text views, the included TitleBarBinding and a
 * MineViewModel reference. Its constructor forwards the component, root and field count to
 * ViewDataBinding and stores the views supplied by the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.mine.viewmodel.MineViewModel;

public abstract class PlayerControlBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageLeft;
    @NonNull
    public final ImageView imageRight;
    @NonNull
    public final TextView infoView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final app.databinding.TitleBarBinding titleBar;
    /**
     * Non-final; it is assigned by subclass setters such as MainPageBinding.setViewModel and read
     * at bind time and click time.
     */
    public MineViewModel viewModel;

    public PlayerControlBinding(Object _bindingComponent, View _root, int _localFieldCount
        , @NonNull ImageView imageLeft
        , @NonNull ImageView imageRight
        , app.databinding.TitleBarBinding titleBar
        , @NonNull TextView nameView
        , @NonNull TextView infoView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.titleBar = titleBar;
        this.nameView = nameView;
        this.infoView = infoView;
    }
}
