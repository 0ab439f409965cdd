/*
 * Binds a layout with an icon and a label to a GlViewModel. Setting the view model, or a change in
 * its enabledState observable, sets bits in mDirtyFlags and requests a rebind. executeBindings
 * takes and clears those bits, re-registers the observer, picks one of two label strings from the
 * boolean, and attaches the click listeners only after invalidateAll. Clicks come back through
 * onClick with a source id, which calls the view model's handler only when a view model is set.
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

import app.beauty.viewmodel.GlViewModel;
import app.click.ClickListener;

import com.dorvitro.mymanager.R;

public class GlBinding extends BaseGlBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots so mapBindings also fills slots 3 and 4 by id lookup; slots 0 to 2
     * are found through their binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout mboundView0;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback1;
    // views
    public final ImageView ivIcon;
    public final TextView tvLabel;
    /**
     * Bits: 1 means enabledState changed, 2 means glViewModel was replaced, 4 means a full
     * invalidate. Starts at -1 with every bit set until the constructor's invalidateAll sets it to
     * 4.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 3);
        sViewsWithIds.put(R.id.gl_surfaceView, 4);
    }

    /**
     * mapBindings walks root and returns a 5-slot view array, which the other constructor casts
     * into fields.
     */
    public GlBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public GlBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4, found by the surface-view id, is the GLSurfaceView; slot 3 is the RelativeLayout.
        super(bindingComponent, root, 1
                , (GLSurfaceView) bindings[4]
                , (RelativeLayout) bindings[3]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivIcon = (ImageView) bindings[1];
        this.ivIcon.setTag(null);
        this.tvLabel = (TextView) bindings[2];
        this.tvLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new app.click.ClickListener(this, 1);
        mCallback2 = new app.click.ClickListener(this, 2);
        invalidateAll();
    }

    /**
     * True while any dirty bit is set; read under the same lock the setters write under.
     */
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
     * Replaces the flags with 4 rather than ORing; 4 also lies inside the 0x7 mask, so the next
     * pass re-reads enabledState as well as attaching listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Local field 0 is the enabledState registered in executeBindings; returning true makes the
     * library request a rebind.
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
     * Only variable id 2 maps to glViewModel; any other id returns false so the caller knows
     * nothing was set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setGlViewModel((app.beauty.viewmodel.GlViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * ObservableField reports field id 0 when its value is set, so any value change marks bit 1.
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
     * Marks bit 2 so the next pass reads the new model's enabledState and moves the observer onto
     * it, then notifies property 2 and schedules the rebind.
     */
    public void setGlViewModel(app.beauty.viewmodel.GlViewModel glViewModel) {
        this.glViewModel = glViewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Reads glViewModel at click time, so a model set after binding is used without rebinding;
     * with no model the click is dropped.
     */
    @Override
    public final void onClick(int sourceId, View clickView) {
        // Handle all clicks
        switch (sourceId) {
            case 2: {

                GlViewModel glViewModel = GlBinding.this.glViewModel;
                // glViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (glViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    glViewModel.onLabelClick();
                }
                break;
            }
            case 1: {

                GlViewModel glViewModel = GlBinding.this.glViewModel;
                // glViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (glViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    glViewModel.onIconClick();
                }
                break;
            }
        }
    }

    /**
     * Copies and clears mDirtyFlags under the lock first, so a change arriving mid-pass sets fresh
     * bits and gets its own pass instead of being lost.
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
        // glViewModel
        app.beauty.viewmodel.GlViewModel glViewModel = GlBinding.this.glViewModel;
        // glViewModel.enabledState
        ObservableField<Boolean> result = null;
        // glViewModel.enabledState.get()
        boolean glViewModelEnabled = false;

        // Example: after the constructor and setGlViewModel the flags are 4|2 = 6, so this branch
        // and the listener branch both run; a later enabledState.set gives 1, which only updates
        // the text.
        if ((dirtyFlags & 0x7L) != 0) {
            result = glViewModel == null ? null : glViewModel.getEnabledState();
            // Moves the local-field-0 observer onto the current enabledState; a null model passes
            // null and leaves nothing observed.
            updateRegistration(0, result);
            // safeUnbox turns a null Boolean into false, so a missing model or empty field counts
            // as disabled.
            glViewModelEnabled = safeUnbox(result != null ? result.get() : null);
            if ((dirtyFlags & 0x7L) != 0) {
                if (glViewModelEnabled) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // string resource for tvLabel, chosen by glViewModel.enabledState.get()
            tvLabelTextRes = (glViewModelEnabled) ? 2131886414 : 2131886898;
        }
        // Only invalidateAll sets bit 4, so listeners are attached once rather than on every
        // change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivIcon.setOnClickListener(this.mCallback1);

            this.tvLabel.setOnClickListener(this.mCallback2);

        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.tvLabel.setText(tvLabelTextRes);
        }
    }
}
