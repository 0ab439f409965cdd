/*
 * Binds a banner layout, containing an SVGA animation view, two images and a gradient title, to a
 * SpannableViewModel. The view model's text observable, a SpannableStringBuilder, fills the title.
 * Four click sources forward to confirm or cancel on the view model. mDirtyFlags holds 0x1 for the
 * text observable, 0x2 for a new view model and 0x4 for a full rebind. Setters set these bits and
 * request a rebind; executeBindings snapshots and clears them before updating views.
 */
package app.databinding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel.SpannableViewModel;
import com.opensource.svgaplayer.SVGAImageView;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;
import app.ui.listener.ClickListener;

public class SvgaBannerBinding extends SvgaImageBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = null;
    // views
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    /**
     * Declared here as a GradientTextView; it receives the spannable text in executeBindings and
     * is wired to clickListener3.
     */
    @NonNull
    public final GradientTextView titleView;
    // listeners
    @NonNull
    public final android.view.View.OnClickListener clickListener3;
    @NonNull
    public final android.view.View.OnClickListener clickListener1;
    @NonNull
    public final android.view.View.OnClickListener clickListener4;
    @NonNull
    public final android.view.View.OnClickListener clickListener2;

    /**
     * Starts with all bits set until the constructor's invalidateAll leaves only 0x4. Bits: 0x1
     * text observable, 0x2 view model, 0x4 full rebind.
     */
    public long mDirtyFlags = -1L;

    public SvgaBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped: slot 0 root, 1 svgaView, 2 imageView, 3 titleView, 4 iconView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }
    public SvgaBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, for the text observable; slots 2 and 1 become the inherited
        // imageView and svgaView.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (SVGAImageView) bindings[1]
            );
        this.imageView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (GradientTextView) bindings[3];
        this.titleView.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[4];
        this.iconView.setTag(null);
        this.svgaView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener3 = new ClickListener(this, 3);
        clickListener1 = new ClickListener(this, 1);
        clickListener4 = new ClickListener(this, 4);
        clickListener2 = new ClickListener(this, 2);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is in both masks that executeBindings tests (0x7 and 0x4), so it forces every
            // step.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, final int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeText((androidx.databinding.ObservableField<android.text.SpannableStringBuilder>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a whole-value change, sets bit 0x1. That bit lies in mask 0x7, so the title
     * text is re-read and set.
     */
    public final boolean onChangeText(androidx.databinding.ObservableField<android.text.SpannableStringBuilder> text, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((SpannableViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Writes the inherited viewModel field. Bit 0x2 lies in mask 0x7, so the text observable is
     * re-read and re-registered from the new model.
     */
    public void setViewModel(@Nullable SpannableViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        switch(sourceId) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                SpannableViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.confirm();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                SpannableViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.confirm();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                SpannableViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.confirm();
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                SpannableViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.cancel();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; changes that arrive during the pass mark the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<SpannableStringBuilder> text = null;
        SpannableStringBuilder textGet = null;
        // viewModel
        SpannableViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.text
                    text = viewModel.getText();
                }
                // Registers the current text observable as local field 0 so that its set calls
                // reach onChangeText; with no view model, null is registered.
                updateRegistration(0, text);


                if (text != null) {
                    // read viewModel.text.get()
                    textGet = text.get();
                }
        }
        // Bit 0x4 alone attaches the four listeners; a view model change (0x2) does not re-attach
        // them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.imageView.setOnClickListener(clickListener2);
            this.titleView.setOnClickListener(clickListener3);
            this.iconView.setOnClickListener(clickListener4);
            this.svgaView.setOnClickListener(clickListener1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // textGet is null when there is no view model or the observable holds null, and that
            // null is passed to the title.
            TextViewBindingAdapter.setText(this.titleView, textGet);
        }
    }
}
