/*
 * Binds a layout with an icon, a label and a subtitle to a ProgressViewModel. The setter and
 * changes in its enabledState observable set bits in mDirtyFlags; executeBindings takes those
 * bits, re-registers the observer, and picks one of two label strings from the boolean. Click
 * listeners for three views are attached only after invalidateAll, and each routes through onClick
 * to a view-model handler when a model is set.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.click.ClickListener;

import com.dorvitro.mymanager.R;

public class ProgressBinding extends BaseProgressBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout mboundView0;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback1;
    // views
    public final ImageView ivIcon;
    public final TextView tvLabel;
    public final TextView tvSubtitle;
    /**
     * Bits: 1 enabledState changed, 2 progressViewModel replaced, 4 full invalidate; starts at -1
     * until the constructor's invalidateAll sets 4.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slots 4 and 5 are found by id lookup and passed to the superclass; slots 0 to 3 come
        // from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 4);
        sViewsWithIds.put(R.id.gl_surfaceView, 5);
    }

    public ProgressBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns a 6-slot view array for this layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (GLSurfaceView) bindings[5]
                , (RelativeLayout) bindings[4]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivIcon = (ImageView) bindings[1];
        this.ivIcon.setTag(null);
        this.tvLabel = (TextView) bindings[2];
        this.tvLabel.setTag(null);
        this.tvSubtitle = (TextView) bindings[3];
        this.tvSubtitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new app.click.ClickListener(this, 2);
        mCallback3 = new app.click.ClickListener(this, 3);
        mCallback1 = new app.click.ClickListener(this, 1);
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

    /**
     * Setting the flags to 4 also satisfies the 0x7 mask, so the next pass re-reads enabledState
     * and attaches the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Local field 0 is the enabledState registration; returning true requests a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Only variable id 2 is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setProgressViewModel((app.beauty.viewmodel.ProgressViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A value change arrives with field id 0 and marks bit 1, which re-runs only the label text.
     */
    public final boolean onChangeEnabled(ObservableField<Boolean> enabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 2 so the next pass moves the observer to the new model's enabledState, then
     * notifies property 2 and schedules the rebind.
     */
    public void setProgressViewModel(app.beauty.viewmodel.ProgressViewModel progressViewModel) {
        this.progressViewModel = progressViewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Source 1 calls onIconClick, 2 onLabelClick, 3 onSubtitleClick; the model is read at click
     * time and a null model drops the click.
     */
    @Override
    public final void onClick(int sourceId, View clickView) {
        // Handle all clicks
        switch (sourceId) {
            case 3: {
                app.beauty.viewmodel.ProgressViewModel progressViewModel = ProgressBinding.this.progressViewModel;
                // progressViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (progressViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    progressViewModel.onSubtitleClick();
                }
                break;
            }
            case 2: {
                app.beauty.viewmodel.ProgressViewModel progressViewModel = ProgressBinding.this.progressViewModel;
                // progressViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (progressViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    progressViewModel.onLabelClick();
                }
                break;
            }
            case 1: {
                app.beauty.viewmodel.ProgressViewModel progressViewModel = ProgressBinding.this.progressViewModel;
                // progressViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (progressViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    progressViewModel.onIconClick();
                }
                break;
            }
        }
    }

    /**
     * Copies and clears the flags under the lock so changes arriving mid-pass are kept for the
     * next pass.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        int tvLabelTextRes = 0;
        // localize variables for thread safety
        // progressViewModel
        app.beauty.viewmodel.ProgressViewModel progressViewModel = ProgressBinding.this.progressViewModel;
        // progressViewModel.enabledState
        ObservableField<Boolean> result = null;
        // progressViewModel.enabledState.get()
        boolean progressViewModelEnabled = false;

        // Example: flags 6 after setProgressViewModel run this branch and the listener branch; a
        // later enabledState change gives 1 and only resets the text.
        if ((dirtyFlags & 0x7L) != 0) {
            result = progressViewModel == null ? null : progressViewModel.getEnabledState();
            // Moves the observer onto the current enabledState, or clears it when no model is set.
            updateRegistration(0, result);
            // A null model or null value reads as false.
            progressViewModelEnabled = safeUnbox(result != null ? result.get() : null);
            if ((dirtyFlags & 0x7L) != 0) {
                if (progressViewModelEnabled) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // string resource for tvLabel, chosen by progressViewModel.enabledState.get()
            tvLabelTextRes = (progressViewModelEnabled) ? 2131886414 : 2131886898;
        }
        // Bit 4 comes only from invalidateAll, so the three listeners are attached once rather
        // than on every change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivIcon.setOnClickListener(this.mCallback1);

            this.tvLabel.setOnClickListener(this.mCallback2);

            this.tvSubtitle.setOnClickListener(this.mCallback3);

        }
        if ((dirtyFlags & 0x7L) != 0) {
            // True selects the first string id; false, including the no-model case, selects the
            // second.
            this.tvLabel.setText(tvLabelTextRes);
        }
    }
}
