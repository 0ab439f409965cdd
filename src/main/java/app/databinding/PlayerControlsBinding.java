/*
 * Binds a phone-login footer layout to a PhoneLoginViewModel kept in the superclass field
 * footerViewModel. Seven views get click listeners with source ids 1 to 7, and onItemClick routes
 * each id to one view-model action. One observable, loadingState2, is watched under local field 0
 * and drives iconRight's visibility. The setter and observable changes set bits in mDirtyFlags;
 * executeBindings takes those bits, re-reads the observable, and attaches listeners only on a full
 * invalidate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ui.listener.ClickListener;

import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class PlayerControlsBinding extends FooterBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout mboundView0;
    public final View.OnClickListener mCallback7;
    public final View.OnClickListener mCallback5;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback6;
    public final View.OnClickListener mCallback4;
    public final View.OnClickListener mCallback2;
    // views
    public final ImageView ivPrev;
    public final ImageView ivNext;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    /**
     * Bits: 1 loadingState2 changed, 2 footerViewModel replaced, 4 full invalidate; starts at -1
     * until the constructor's invalidateAll sets 4.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slots 9 to 14 are found by id lookup; mapBindings fills slots 0 to 8 from binding tags.
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.iv_icon_left, 9);
        sViewsWithIds.put(R.id.iv_subtitle, 10);
        sViewsWithIds.put(R.id.et_phone_number, 11);
        sViewsWithIds.put(R.id.iv_cancel, 12);
        sViewsWithIds.put(R.id.et_sms, 13);
        sViewsWithIds.put(R.id.tv_sendSms, 14);
    }

    public PlayerControlsBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns a 15-slot view array for this layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * The superclass receives ten views by slot, including the id-only slots 9 to 14; the views
     * bound here then have their binding tags cleared.
     */
    public PlayerControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[5]
                , (EditText) bindings[13]
                , (EditText) bindings[11]
                , (ImageView) bindings[10]
                , (ImageView) bindings[12]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[9]
                , (GradientTextView) bindings[14]
                , (GradientTextView) bindings[3]
                , (GradientTextView) bindings[4]
        );
        this.iconLeft.setTag(null);
        this.iconRight.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivPrev = (ImageView) bindings[1];
        this.ivPrev.setTag(null);
        this.ivNext = (ImageView) bindings[2];
        this.ivNext.setTag(null);
        this.tvTitle = (TextView) bindings[6];
        this.tvTitle.setTag(null);
        this.tvSubtitle = (TextView) bindings[7];
        this.tvSubtitle.setTag(null);
        this.textLeft.setTag(null);
        this.textRight.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new ClickListener(this, 7);
        mCallback5 = new ClickListener(this, 5);
        mCallback3 = new ClickListener(this, 3);
        mCallback1 = new ClickListener(this, 1);
        mCallback6 = new ClickListener(this, 6);
        mCallback4 = new ClickListener(this, 4);
        mCallback2 = new ClickListener(this, 2);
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
     * Replacing the flags with 4 also satisfies the 0x7 mask, so the next pass re-reads
     * loadingState2 and attaches every listener.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Local field 0 is the loadingState2 registration made in executeBindings; returning true
     * requests a rebind.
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
     * Only variable id 2 is accepted, cast to PhoneLoginViewModel; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setPlayerViewModel((app.viewmodel.PhoneLoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A value change on loadingState2 arrives with field id 0 and marks bit 1.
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
     * Stores the model in footerViewModel and marks bit 2 so the next pass moves the observer to
     * its loadingState2, then notifies property 2 and schedules the rebind.
     */
    public void setPlayerViewModel(app.viewmodel.PhoneLoginViewModel playerViewModel) {
        this.footerViewModel = playerViewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Source id to action: 1 exitLogin, 2 clearPhoneInput, 3 toggleAgreement, 4 sendSms, 5
     * openUserAgreement, 6 login, 7 openPrivacyPolicy. Each case reads footerViewModel at click
     * time and skips the call when it is null; for example, tapping textLeft fires id 3 and calls
     * toggleAgreement.
     */
    @Override
    public final void onItemClick(int sourceId, View clickView) {
        // Handle all clicks
        switch (sourceId) {
            case 7: {
                // localize variables for thread safety
                // footerViewModel
                app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
                // footerViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    playerViewModel.openPrivacyPolicy();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // footerViewModel
                app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
                // footerViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    playerViewModel.openUserAgreement();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // footerViewModel
                app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
                // footerViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    playerViewModel.toggleAgreement();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // footerViewModel
                app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
                // footerViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    playerViewModel.exitLogin();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // footerViewModel
                app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
                // footerViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    playerViewModel.login();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // footerViewModel
                app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
                // footerViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    playerViewModel.sendSms();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // footerViewModel
                app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
                // footerViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (playerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    playerViewModel.clearPhoneInput();
                }
                break;
            }
        }
    }

    /**
     * Takes and clears mDirtyFlags under the lock so a change during the pass schedules another
     * one.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        int playerViewModelEnabledViewVISIBLEViewGONE = 0;
        // localize variables for thread safety
        // footerViewModel
        app.viewmodel.PhoneLoginViewModel playerViewModel = footerViewModel;
        // playerViewModel.loadingState2
        ObservableField<Boolean> result = null;
        // playerViewModel.loadingState2.get()
        boolean playerViewModelEnabled = false;

        // Example: after setPlayerViewModel the flags are 4|2 = 6, so loadingState2 is read and
        // both write branches run; a later loadingState2.set(true) gives 1, which only updates
        // visibility.
        if ((dirtyFlags & 0x7L) != 0) {
            result = playerViewModel == null ? null : playerViewModel.getLoadingState2();
            // Moves the observer to the current loadingState2, or clears it when no model is set.
            updateRegistration(0, result);
            // A null model or null value reads as false.
            playerViewModelEnabled = safeUnbox(result != null ? result.get() : null);
            if ((dirtyFlags & 0x7L) != 0) {
                if (playerViewModelEnabled) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // playerViewModel.loadingState2.get() == true ? View.VISIBLE : View.GONE
            playerViewModelEnabledViewVISIBLEViewGONE = playerViewModelEnabled ? View.VISIBLE : View.GONE;
        }
        // Bit 4 is set only by invalidateAll, so listeners are attached once per full invalidate.
        if ((dirtyFlags & 0x4L) != 0) {
            this.iconLeft.setOnClickListener(mCallback5);

            this.ivPrev.setOnClickListener(mCallback1);

            this.ivNext.setOnClickListener(mCallback2);

            this.tvTitle.setOnClickListener(mCallback6);

            this.tvSubtitle.setOnClickListener(mCallback7);

            this.textLeft.setOnClickListener(mCallback3);

            this.textRight.setOnClickListener(mCallback4);

        }
        if ((dirtyFlags & 0x7L) != 0) {
            // False maps to View.GONE, so with no model iconRight takes no layout space at all.
            this.iconRight.setVisibility(playerViewModelEnabledViewVISIBLEViewGONE);
        }
    }
}
