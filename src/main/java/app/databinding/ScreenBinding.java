/*
 * Binds a camera screen to a CameraViewModel. The model's permission-state
 * ObservableField<Boolean> is watched under local id 0. While it is false or missing, both
 * mContainer and the inherited mRoot are hidden. The title and two icons get click listeners that
 * route through onItemClick to the model. In mDirtyFlags, 0x1 marks a permission change, 0x2 a new
 * model and 0x4 a full invalidation, and executeBindings maps these bits to the visibility update
 * and the listener setup.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.R;
import app.beauty.viewmodel.CameraViewModel;
import app.ui.listener.ClickListener;

import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class ScreenBinding extends BaseScreenBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These views have ids but no binding expressions. mapBindings puts them at indices 6 to
        // 12, and the constructor forwards them to BaseScreenBinding.
        sViewsWithIds.put(R.id.iv_capture, 6);
        sViewsWithIds.put(R.id.container_operate, 7);
        sViewsWithIds.put(R.id.tv_confirm, 8);
        sViewsWithIds.put(R.id.tv_camera, 9);
        sViewsWithIds.put(R.id.root, 10);
        sViewsWithIds.put(R.id.iv_switch, 11);
        sViewsWithIds.put(R.id.container_content, 12);
    }

    public final ConstraintLayout mRoot2;
    public final LinearLayout mContainer;
    @NonNull
    public final GradientTextView mTitle;
    @NonNull
    public final ImageView mIconLeft;
    @NonNull
    public final ImageView mIconRight;
    // click listeners, one per clickable view
    @NonNull
    public final View.OnClickListener mIconLeftClick;
    @NonNull
    public final View.OnClickListener mIconRightClick;
    @NonNull
    public final View.OnClickListener mTitleClick;
    public long mDirtyFlags = -1;

    public ScreenBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Thirteen slots: indices 0 to 5 for tagged views and 6 to 12 for the views in the id
        // table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public ScreenBinding(final DataBindingComponent bindingComponent, final View root,
                         final Object[] bindings) {
        // The 1 is ViewDataBinding's count of observable fields, matching the single permission
        // field. bindings[5] becomes the inherited mRoot.
        super(bindingComponent, root, 1, (ImageView) bindings[11], (GLSurfaceView) bindings[6],
                (TextView) bindings[8], (TextView) bindings[9], (RelativeLayout) bindings[5],
                (RelativeLayout) bindings[12], (RelativeLayout) bindings[7], (RelativeLayout) bindings[10]);
        this.mRoot2 = (ConstraintLayout) bindings[0];
        this.mRoot2.setTag(null);
        this.mContainer = (LinearLayout) bindings[1];
        this.mContainer.setTag(null);
        this.mTitle = (GradientTextView) bindings[2];
        this.mTitle.setTag(null);
        this.mIconLeft = (ImageView) bindings[3];
        this.mIconLeft.setTag(null);
        this.mIconRight = (ImageView) bindings[4];
        this.mIconRight.setTag(null);
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mIconLeftClick = new ClickListener(this, 2);
        mIconRightClick = new ClickListener(this, 3);
        mTitleClick = new ClickListener(this, 1);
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
            // 0x4 falls in both masks of executeBindings, so a full invalidation reapplies
            // visibility and reattaches the listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object observable, final int fieldId) {
        // Slot 0 is the permission field registered in executeBindings. Any other slot returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((ObservableField<Boolean>) observable, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable id 2 accepts a CameraViewModel or null, and other ids return false.
        if (2 == variableId) {
            setViewModel((CameraViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public final boolean onChangeEnabled(final ObservableField<Boolean> observable, final int fieldId) {
        // fieldId 0 is what ObservableField reports when its value is set. Setting 0x1 and
        // returning true makes the library schedule a rebind that recomputes visibility.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    public void setViewModel(@Nullable final CameraViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x2 falls inside mask 7, so the next pass registers the new model's permission field
            // and recomputes visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(final int sourceId, @Nullable final View view) {
        switch (sourceId) {
            // A title click asks the model for camera permission, the left icon refreshes and the
            // right icon switches camera. Each case reads mViewModel once and ignores the click
            // when it is null.
            case 1:
                // presenter variable
                final CameraViewModel viewModel11 = mViewModel;
                final boolean hasViewModel11 = viewModel11 != null;
                if (hasViewModel11) {
                    viewModel11.requestCameraPermissionOnce();
                }
                break;
            case 2:
                // presenter variable
                final CameraViewModel viewModel12 = mViewModel;
                final boolean hasViewModel12 = viewModel12 != null;
                if (hasViewModel12) {
                    viewModel12.refresh();
                }
                break;
            case 3:
                // presenter variable
                final CameraViewModel viewModel13 = mViewModel;
                final boolean hasViewModel13 = viewModel13 != null;
                if (hasViewModel13) {
                    viewModel13.switchCamera();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock keeps changes flagged during this pass for a later
        // one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // presenter variable
        final CameraViewModel viewModel = mViewModel;
        // Mask 7 joins the three bits, so a permission change, a new model or a full invalidation
        // each recompute visibility.
        final long viewModelFlags2 = dirtyFlags & 7L;
        int end_padding2 = 0;
        if (viewModelFlags2 != 0) {
            final ObservableField<Boolean> permissionState;
            if (viewModel != null) {
                permissionState = viewModel.getPermissionState();
            } else {
                permissionState = null;
            }
            // Registers the current model's permission field under slot 0 and replaces the
            // previous one. With no model, null is passed and the watch is dropped.
            updateRegistration(0, permissionState);
            // With no model or an unset field, safeUnbox yields false, so the views are hidden
            // just as for an explicit false.
            final boolean booleanEnabled2 = ViewDataBinding.safeUnbox(permissionState != null ? permissionState.get() : null);
            if (viewModelFlags2 != 0) {
                dirtyFlags = dirtyFlags | ((booleanEnabled2) ? 0x10L : 0x8L);
            }
            // hidden (View.GONE) while the permission state is false
            if (!booleanEnabled2) {
                end_padding2 = 8;
            }
        }

        if ((dirtyFlags & 7L) != 0) {
            // Both views share one visibility value: 0 (VISIBLE) when permission is true and 8
            // (GONE) otherwise.
            this.mContainer.setVisibility(end_padding2);
            this.mRoot.setVisibility(end_padding2);
        }
        // Listeners are attached only on full invalidation, because each click reads the current
        // model when it happens.
        if ((dirtyFlags & 4L) != 0) {
            // listener variable
            this.mTitle.setOnClickListener(this.mTitleClick);
            this.mIconLeft.setOnClickListener(this.mIconLeftClick);
            this.mIconRight.setOnClickListener(this.mIconRightClick);
        }
    }
}
