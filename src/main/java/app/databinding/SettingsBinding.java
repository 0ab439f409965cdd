/*
 * Binds a logout settings layout to a LogoutViewModel and nests an included title-bar binding. The
 * title-bar layout is included into the root and its binding is held as a child through
 * setContainedBinding. Pending-state checks, invalidation and the lifecycle owner are forwarded to
 * that child. On each rebind the parent passes the model's dialog model to the title bar and then
 * runs the title bar's own bindings, and two text views get click listeners that call
 * showAgreement and showPrivacy on the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.R;
import app.ui.listener.ClickListener;
import app.mine.viewmodel.LogoutViewModel;
import app.viewmodel.DialogParams;

public class SettingsBinding extends CheckableBaseBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Six slots in total. The named layout is included inside the view at index 0, and its
        // binding is stored at index 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"view_moban_titlebar"}, new int[]{3},
                new int[]{R.layout.view_moban_titlebar});
        sViewsWithIds = new SparseIntArray();
        // Views at indices 4 and 5 have ids but no binding expressions. The constructor passes
        // them to CheckableBaseBinding as the checkbox and the GradientTextView.
        sViewsWithIds.put(R.id.cb_logout, 4);
        sViewsWithIds.put(R.id.tv_logout, 5);
    }

    // click listeners, one per clickable view
    @NonNull
    public final View.OnClickListener mFirstClick;
    @NonNull
    public final View.OnClickListener mSecondClick;
    public final TitleBarBinding mTitleBar;
    public final androidx.appcompat.widget.LinearLayoutCompat mContainer;
    public long mDirtyFlags = -1;

    public SettingsBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public SettingsBinding(final DataBindingComponent bindingComponent, final View root,
                           final Object[] bindings) {
        // Through the base constructor's confirm and cancel parameters, bindings[2] becomes
        // mTitleText and bindings[1] becomes mSubtitleText. Flag 0 means no observable fields are
        // watched here.
        super(bindingComponent, root, 0, (CheckBox) bindings[4],
                (android.widget.TextView) bindings[2],
                (com.dorvitro.mymanager.ui.gradientround.GradientTextView) bindings[5],
                (android.widget.TextView) bindings[1]);
        this.mTitleBar = (TitleBarBinding) bindings[3];
        // Registering the included binding as a child routes its own rebind requests through this
        // binding.
        setContainedBinding(this.mTitleBar);
        this.mContainer = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mContainer.setTag(null);
        this.mTitleText.setTag(null);
        this.mSubtitleText.setTag(null);
        setRootTag(root);
        // listeners
        mFirstClick = new ClickListener(this, 2);
        mSecondClick = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own flags are checked under the lock and the child's outside it.
            // Pending work in either one makes the whole screen report pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so its own full pass runs when executeBindings below calls
        // executeBindingsOn.
        mTitleBar.invalidateAll();
        requestRebind();
    }

    /**
     * Sets the lifecycle owner on this binding and on the included title bar.
     */
    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object observable, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable id 2 takes the LogoutViewModel, and other ids return false.
        if (2 == variableId) {
            setViewModel((LogoutViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable final LogoutViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x1 falls in mask 3, so the next pass hands the new model's dialog model to the
            // title bar.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(final int sourceId, @Nullable final View view) {
        switch (sourceId) {
            // Each case reads viewModel once, and with no model the click is ignored.
            case 1:
                // presenter variable
                final LogoutViewModel viewModel0 = viewModel;
                final boolean hasViewModel0 = viewModel0 != null;
                if (hasViewModel0) {
                    viewModel0.showPrivacy();
                }
                break;
            case 2:
                // presenter variable
                final LogoutViewModel viewModel1 = viewModel;
                final boolean hasViewModel1 = viewModel1 != null;
                if (hasViewModel1) {
                    viewModel1.showAgreement();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // presenter variable
        final LogoutViewModel viewModel2 = viewModel;
        DialogParams dialogModel4 = null;
        // Mask 3 covers a new model (0x1) or a full invalidation (0x2). Without a model the title
        // bar receives null.
        if ((dirtyFlags & 3L) != 0 && viewModel2 != null) {
            dialogModel4 = viewModel2.getDialogModel();
        }
        if ((dirtyFlags & 3L) != 0) {
            // This has to run before executeBindingsOn below, so the child's pass already sees the
            // new DialogParams.
            this.mTitleBar.setViewModel(dialogModel4);
        }
        if ((dirtyFlags & 2L) != 0) {
            // listener variable
            this.mTitleText.setOnClickListener(this.mFirstClick);
            this.mSubtitleText.setOnClickListener(this.mSecondClick);
        }
        // Runs the title bar's pending bindings in this same pass, whatever this binding's own
        // flags were.
        ViewDataBinding.executeBindingsOn(this.mTitleBar);
    }
}
