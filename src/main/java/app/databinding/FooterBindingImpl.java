/*
 * Binds a layout with two clickable text views to a ConfirmViewModel held in the inherited
 * topBarViewModel field. There are no observable fields, so the only thing executeBindings does is
 * attach the two click listeners on a full rebind. Taps arrive in onClick with ids 1 and 2 and are
 * forwarded to confirm or cancel on whatever model is set at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

import app.generated.callback.ClickHandler;
import app.viewmodel.ConfirmViewModel;

public class FooterBindingImpl extends TopBarBinding implements ClickHandler.Listener {

    // Includes info
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    // Views info
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.left_layout, 4);
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.button, 6);
        sViewsWithIds.put(R.id.right_layout, 7);
        sViewsWithIds.put(R.id.img_send, 8);
        sViewsWithIds.put(R.id.sms, 9);
    }

    // Views
    public final GradientTextView titleText;
    public final TextView subtitleText;
    public final RelativeLayout rootLayout; // Root view
    // Listeners
    public final View.OnClickListener primaryClickListener;
    public final View.OnClickListener secondaryClickListener;
    // Dirty flags
    public long mDirtyFlags = -1;

    /**
     * Instantiates a new Footer binding.
     *
     * @param bindingComponent the binding component
     * @param view             the view
     */
    public FooterBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    public FooterBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Zero local observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, view, 0,
                (ConstraintLayout) bindings[4],
                (ConstraintLayout) bindings[7],
                (ImageView) bindings[5],
                (ImageView) bindings[8],
                (TextView) bindings[3],
                (TextView) bindings[6],
                (TextView) bindings[9]);

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.titleText = (GradientTextView) bindings[1];
        this.titleText.setTag(null);

        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);

        setRootTag(view);
        // The ids select the branch in onClick: titleText gets id 1 and subtitleText id 2 in
        // executeBindings.
        this.primaryClickListener = new ClickHandler(this, 1);
        this.secondaryClickListener = new ClickHandler(this, 2);

        // Mark everything dirty so the first pass binds all values
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is needed, because it is the only bit executeBindings checks.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int fieldId, View view) {
        switch (fieldId) {
            case 1: {
                ConfirmViewModel viewModel = this.topBarViewModel;
                if (viewModel != null) {
                    viewModel.confirm();
                }
                break;
            }
            case 2: {
                ConfirmViewModel viewModel = this.topBarViewModel;
                if (viewModel != null) {
                    viewModel.cancel();
                }
                break;
            }
        }
    }

    /**
     * Marks bit 0x1 and requests a rebind. executeBindings reads no values from the model, so the
     * new model takes effect through onClick, which reads the field on each tap.
     */
    public void setViewModel(ConfirmViewModel footerViewModel) {
        this.topBarViewModel = footerViewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int fieldId, Object object) {
        // Only variable id 2 is accepted. The object must be a ConfirmViewModel, or the cast
        // throws.
        if (2 == fieldId) {
            setViewModel((ConfirmViewModel) object);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Set click listeners to views
        if ((dirty & 0x2L) != 0L) {
            // Runs only after invalidateAll. A pass triggered by setViewModel alone, with dirty at
            // 0x1, leaves the views unchanged.
            this.titleText.setOnClickListener(primaryClickListener);

            this.subtitleText.setOnClickListener(secondaryClickListener);
        }
    }

}
