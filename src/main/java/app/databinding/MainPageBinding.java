/*
 * Binds a page to a MineViewModel and to two included child bindings, a TitleBarBinding and a
 * ModelBinding. executeBindings reads four observables (vipDesc, vipLevel, userName, phoneNumber)
 * into text views and an image. It passes the view model's topBar and recyclerConfigurer down to
 * the children, then runs the children's bindings in the same pass. mDirtyFlags keeps one bit per
 * observed field, one for the title bar, one for a new view model and one for a full rebind.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach both children. Six click
 * sources map onto three view model actions.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import app.ui.listener.ClickListener;
import app.list.model.ItemStateModel;
import app.mine.viewmodel.MineViewModel;
import app.viewmodel.DialogParams;

public class MainPageBinding extends PlayerControlBinding implements ClickListener.ClickHandler {

    /**
     * Twelve views in total. The root (index 0) hosts the recycler layout at binding slot 11, and
     * contentLayout (index 1) hosts the title bar layout at slot 10; each include carries its
     * layout resource id.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(12);
        INCLUDES.setIncludes(0
            , new String[] {"layout_recycler_view"}
            , new int[] {11}
            , new int[] {2131558522});
        INCLUDES.setIncludes(1
            , new String[] {"view_moban_titlebar"}
            , new int[] {10}
            , new int[] {2131558630});
    }
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = null;
    // views
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final ModelBinding recyclerBinding;
    @NonNull
    public final LinearLayoutCompat rootLayout;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView menuIcon;
    // listeners
    @NonNull
    public final android.view.View.OnClickListener clickListener5;
    @NonNull
    public final android.view.View.OnClickListener clickListener1;
    @NonNull
    public final android.view.View.OnClickListener clickListener3;
    @NonNull
    public final android.view.View.OnClickListener clickListener2;
    @NonNull
    public final android.view.View.OnClickListener clickListener6;
    @NonNull
    public final android.view.View.OnClickListener clickListener4;

    /**
     * Starts with all bits set until the constructor's invalidateAll leaves only 0x40. Bits: 0x1
     * vipDesc (local 0), 0x2 vipLevel (1), 0x4 userName (2), 0x8 phoneNumber (3), 0x10 title bar
     * (4), 0x20 new view model, 0x40 full rebind.
     */
    public long mDirtyFlags = -1L;

    public MainPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills twelve slots, and the two included layouts appear as their own
        // bindings at slots 10 and 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, INCLUDES, VIEWS_WITH_IDS));
    }
    public MainPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, ids 0 to 4. The inherited views come from slot 7 (imageLeft), 2
        // (imageRight), 10 (titleBar), 6 (nameView) and 4 (infoView).
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (app.databinding.TitleBarBinding) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        this.imageLeft.setTag(null);
        this.imageRight.setTag(null);
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerBinding = (app.databinding.ModelBinding) bindings[11];
        // Marks the child as contained so its rebind requests go through this binding; the title
        // bar gets the same treatment further down.
        setContainedBinding(this.recyclerBinding);
        this.contentLayout = (android.widget.RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.backIcon = (android.widget.ImageView) bindings[3];
        this.backIcon.setTag(null);
        this.menuIcon = (android.widget.ImageView) bindings[5];
        this.menuIcon.setTag(null);
        this.headerLayout = (android.widget.RelativeLayout) bindings[8];
        this.headerLayout.setTag(null);
        this.footerText = (android.widget.TextView) bindings[9];
        this.footerText.setTag(null);
        setContainedBinding(this.titleBar);
        this.nameView.setTag(null);
        this.infoView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener5 = new ClickListener(this, 5);
        clickListener1 = new ClickListener(this, 1);
        clickListener3 = new ClickListener(this, 3);
        clickListener2 = new ClickListener(this, 2);
        clickListener6 = new ClickListener(this, 6);
        clickListener4 = new ClickListener(this, 4);
        // Sets the full-rebind bit here and in both children, then schedules a single rebind.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock and the children's outside it. Pending work in
        // either child makes the whole page pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.titleBar.hasPendingBindings()) {
            return true;
        }
        if (this.recyclerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 alone makes executeBindings take every branch, because each mask it tests
            // includes 0x40.
            mDirtyFlags = 0x40L;
        }
        this.titleBar.invalidateAll();
        this.recyclerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, final int fieldId) {
        // Ids 0 to 3 hold the observables registered in executeBindings, in the order vipDesc,
        // vipLevel, userName, phoneNumber; the handler names differ from these. Id 4 is the title
        // bar binding.
        switch (localFieldId) {
        case 0 :
            return onChangeName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 1 :
            return onChangeVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        case 2 :
            return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 3 :
            return onChangeDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 4 :
            return onChangeTitleBar((app.databinding.TitleBarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * As with every handler here, only field id 0, a whole-value change, sets the bit. Bit 0x1
     * refreshes footerText through mask 0x61.
     */
    public final boolean onChangeName(androidx.databinding.ObservableField<java.lang.String> name, int fieldId) {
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
    /**
     * Bit 0x2: mask 0x62 re-reads vipLevel and swaps the back icon image.
     */
    public final boolean onChangeVisibility(androidx.databinding.ObservableField<java.lang.Integer> visibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4: mask 0x64 refreshes infoView from userName.
     */
    public final boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> subtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x8: mask 0x68 refreshes nameView from phoneNumber.
     */
    public final boolean onChangeDescription(androidx.databinding.ObservableField<java.lang.String> description, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets bit 0x10; the title bar itself is rebound by executeBindingsOn at the end of every
     * pass.
     */
    public final boolean onChangeTitleBar(app.databinding.TitleBarBinding TitleBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.titleBar.setLifecycleOwner(lifecycleOwner);
        this.recyclerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((MineViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model into the inherited viewModel and sets bit 0x20, which every read mask
     * includes, so all values are re-read. topBar and recyclerConfigurer are read only on this bit
     * or on a full rebind, because they are not registered for change notices.
     */
    public void setViewModel(MineViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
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
                MineViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.openMember();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                MineViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.copyDeviceCode();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                MineViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.copyDeviceCode();
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                MineViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.copyPhoneNumber();
                }
                break;
            }
            case 5: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                MineViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.copyPhoneNumber();
                }
                break;
            }
            case 6: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                MineViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.openMember();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes that arrive mid-pass set bits for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> vipDesc = null;
        String vipDescGet = null;
        ObservableField<Integer> vipLevel = null;
        Integer vipLevelGetValue = null;
        boolean vipLevelIsZero = false;
        int backIconImageRes = 0;
        ObservableField<String> userName = null;
        String userNameGet = null;
        ObservableField<String> viewModelPhoneNumber = null;
        String viewModelPhoneNumberGet = null;
        DialogParams viewModelTopBar = null;
        ItemStateModel viewModelRecyclerConfigurer = null;
        // viewModel
        MineViewModel viewModel = this.viewModel;

        // 0x6f is the union of the read masks below: 0x40, 0x20 and the field bits 0x1 to 0x8.
        if ((dirtyFlags & 0x6fL) != 0) {
            if ((dirtyFlags & 0x60L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.topBar
                        viewModelTopBar = viewModel.getTopBar();
                        // read viewModel.recyclerConfigurer
                        viewModelRecyclerConfigurer = viewModel.getRecyclerConfigurer();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vipDesc
                        vipDesc = viewModel.getVipDesc();
                    }
                    // Points local field 0 at the current vipDesc observable so that its later set
                    // calls reach onChangeName.
                    updateRegistration(0, vipDesc);


                    if (vipDesc != null) {
                        // read viewModel.vipDesc.get()
                        vipDescGet = vipDesc.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vipLevel
                        vipLevel = viewModel.getVipLevel();
                    }
                    updateRegistration(1, vipLevel);


                    if (vipLevel != null) {
                        // read viewModel.vipLevel.get()
                        vipLevelGetValue = vipLevel.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.vipLevel.get()) == 0
                    vipLevelIsZero = ViewDataBinding.safeUnbox(vipLevelGetValue) == 0;
                if((dirtyFlags & 0x62L) != 0) {
                    if(vipLevelIsZero) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // safeUnbox maps a null level to 0, so having no view model or an unset level
                    // picks the first image, the same as level 0. Any other level, such as 3,
                    // picks the second.
                    backIconImageRes = vipLevelIsZero ? 2131689572 : 2131689571;
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userName
                        userName = viewModel.getUserName();
                    }
                    updateRegistration(2, userName);


                    if (userName != null) {
                        // read viewModel.userName.get()
                        userNameGet = userName.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumber
                        viewModelPhoneNumber = viewModel.getPhoneNumber();
                    }
                    updateRegistration(3, viewModelPhoneNumber);


                    if (viewModelPhoneNumber != null) {
                        // read viewModel.phoneNumber.get()
                        viewModelPhoneNumberGet = viewModelPhoneNumber.get();
                    }
            }
        }
        // Wired once per full rebind: imageLeft 5, imageRight 1, menuIcon 3, headerLayout 6,
        // nameView 4, infoView 2, matching the cases in onItemClick.
        if ((dirtyFlags & 0x40L) != 0) {

            this.imageLeft.setOnClickListener(clickListener5);
            this.imageRight.setOnClickListener(clickListener1);
            this.menuIcon.setOnClickListener(clickListener3);
            this.headerLayout.setOnClickListener(clickListener6);
            this.nameView.setOnClickListener(clickListener4);
            this.infoView.setOnClickListener(clickListener2);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Giving the children their models before the executeBindingsOn calls below lets them
            // bind the new values in this same pass.
            this.recyclerBinding.setModel(viewModelRecyclerConfigurer);
            this.titleBar.setViewModel(viewModelTopBar);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // backIcon's image follows vipLevel, computed under the same 0x62 mask.
            this.backIcon.setImageResource(backIconImageRes);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.footerText, vipDescGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // nameView shows the phone number and, below, infoView shows the user name.
            TextViewBindingAdapter.setText(this.nameView, viewModelPhoneNumberGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            TextViewBindingAdapter.setText(this.infoView, userNameGet);
        }
        // Runs each child's pending bindings on every pass, whatever this binding's own bits were.
        executeBindingsOn(this.titleBar);
        executeBindingsOn(this.recyclerBinding);
    }
}
