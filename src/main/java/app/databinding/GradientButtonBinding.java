/*
 * Binds a VIP prompt layout to a VipAuthViewModel. executeBindings reads four observables from the
 * view model (subtitle, vipDay, adType, buttonText) and writes them into view text, visibility and
 * a background. mDirtyFlags keeps one bit per observed field, plus bits for a new view model and
 * for a full rebind. onFieldChange and setViewModel set those bits and ask for a rebind;
 * executeBindings snapshots and clears them, then updates only the views whose bits are set.
 * Clicks pass through ClickListener back into onItemClick, which forwards to the view model
 * according to the source id.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.ui.listener.ClickListener;
import app.viewmodel.VipAuthViewModel;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class GradientButtonBinding extends GradientTextBaseBinding implements ClickListener.ClickHandler {

    /**
     * Both statics are null, so mapBindings gets no included layouts and no extra id-to-index map.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = null;
    // views
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayoutCompat buttonContainer;
    @NonNull
    public final TextView countView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView2;
    // listeners
    @NonNull
    public final android.view.View.OnClickListener clickListener1;
    @NonNull
    public final android.view.View.OnClickListener clickListener2;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x20. Bits:
     * 0x1 local field 0, 0x2 field 1, 0x4 field 2, 0x8 field 3, 0x10 view model set, 0x20 full
     * rebind. Access is guarded by this.
     */
    public long mDirtyFlags = -1L;

    public GradientButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's six views into an array indexed by slot and hands it
        // to the array constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }
    public GradientButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable fields are tracked, with local ids 0 to 3, and slot 2 becomes the
        // inherited titleView.
        super(bindingComponent, root, 4
            , (GradientTextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Each mapped view's tag is cleared once it has been looked up; setRootTag then marks the
        // root as belonging to this binding.
        this.rootLayout.setTag(null);
        this.titleView2 = (android.widget.TextView) bindings[1];
        this.titleView2.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[3];
        this.subtitleView.setTag(null);
        this.buttonContainer = (androidx.appcompat.widget.LinearLayoutCompat) bindings[4];
        this.buttonContainer.setTag(null);
        this.countView = (android.widget.TextView) bindings[5];
        this.countView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener1 = new ClickListener(this, 1);
        clickListener2 = new ClickListener(this, 2);
        // Schedules the first full bind; the views stay unfilled until executeBindings runs.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x20 alone makes executeBindings take every branch:
            // each mask it tests includes 0x20.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, final int fieldId) {
        // Local id 0 holds getSubtitle(), 1 holds getVipDay(), 2 holds getAdType() and 3 holds
        // getButtonText(), as registered in executeBindings; the handler names follow a different
        // order. A true result reports that the binding became dirty.
        switch (localFieldId) {
        case 0 :
            return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 1 :
            return onChangeDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 2 :
            return onChangeCount((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        case 3 :
            return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Like every handler here, it marks dirty only on field id 0, which is the whole-value change
     * that ObservableField.set sends. It sets bit 0x8, and mask 0x38 then refreshes titleView from
     * buttonText.
     */
    public final boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> subtitle, int fieldId) {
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
     * Sets bit 0x1; executeBindings tests it through masks 0x3f and 0x31 and refreshes titleView2.
     */
    public final boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> title, int fieldId) {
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
     * Sets bit 0x2, which is covered by mask 0x32, so the count text and its visibility are
     * recomputed.
     */
    public final boolean onChangeDescription(androidx.databinding.ObservableField<java.lang.String> description, int fieldId) {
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
     * Sets bit 0x4, which is covered by mask 0x34, so the button container background is reloaded.
     */
    public final boolean onChangeCount(androidx.databinding.ObservableField<java.lang.Integer> count, int fieldId) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((VipAuthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model into the inherited itemViewModel and sets bit 0x10. Every read mask except
     * 0x20 includes 0x10, so all four observables are re-read and re-registered from the new
     * model. It then notifies property 2 and requests a rebind.
     */
    public void setViewModel(VipAuthViewModel ViewModel) {
        this.itemViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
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
                VipAuthViewModel viewModel = this.itemViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.requestLogin();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

		// viewModel
                VipAuthViewModel viewModel = this.itemViewModel;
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
        // Copying and zeroing the flags under the lock means changes that arrive during this pass
        // set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> subtitle = null;
        String subtitleGet = null;
        ObservableField<String> vipDay = null;
        String vipDayGet = null;
        boolean hideCountView = false;
        int countView_Visibility = 0;
        ObservableField<Integer> adType = null;
        boolean adTypeIsFour = false;
        Drawable buttonContainerBackground = null;
        ObservableField<String> buttonText = null;
        String buttonTextGet = null;
        // viewModel
        VipAuthViewModel viewModel = this.itemViewModel;

        // 0x3f is the union of all six bits; with none set, nothing is read from the view model.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        subtitle = viewModel.getSubtitle();
                    }
                    // Points local field 0 at the current subtitle observable, or at null when
                    // there is no view model, so later set calls on it reach onFieldChange case 0.
                    updateRegistration(0, subtitle);


                    if (subtitle != null) {
                        // read viewModel.subtitle.get()
                        subtitleGet = subtitle.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.vipDay
                        vipDay = viewModel.getVipDay();
                    }
                    updateRegistration(1, vipDay);


                    if (vipDay != null) {
                        // read viewModel.vipDay.get()
                        vipDayGet = vipDay.get();
                    }


                    // the count view is hidden when this check on viewModel.vipDay.get() holds
                    hideCountView = com.blankj.utilcode.util.StringUtils.isEmpty(vipDayGet);
                if((dirtyFlags & 0x32L) != 0) {
                    if(hideCountView) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // Example: a vipDay holding null or an empty string hides the count view
                    // (GONE), while any other text, such as "7", shows it.
                    countView_Visibility = ((hideCountView) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.adType
                        adType = viewModel.getAdType();
                    }
                    updateRegistration(2, adType);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.adType.get()) == 4
                    adTypeIsFour = ViewDataBinding.safeUnbox(adType != null ? adType.get() : null) == 4;
                if((dirtyFlags & 0x34L) != 0) {
                    if(adTypeIsFour) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // safeUnbox turns a missing adType or a null value into 0. Only an explicit 4
                    // selects the first drawable id; every other value, including having no view
                    // model, gets the second.
                    buttonContainerBackground = AppCompatResources.getDrawable(buttonContainer.getContext(), adTypeIsFour ? 2131230911 : 2131230910);
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonText
                        buttonText = viewModel.getButtonText();
                    }
                    // Registered as local field 3, whose changes set bit 0x8 through
                    // onChangeSubtitle.
                    updateRegistration(3, buttonText);


                    if (buttonText != null) {
                        // read viewModel.buttonText.get()
                        buttonTextGet = buttonText.get();
                    }
            }
        }
        // titleView2 shows the subtitle value and is refreshed on bit 0x1, a new view model or a
        // full rebind.
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.titleView2, subtitleGet);
        }
        // Listeners are attached only on a full rebind; they read this.itemViewModel when clicked, so
        // a later view model change needs no re-attach.
        if ((dirtyFlags & 0x20L) != 0) {

            this.subtitleView.setOnClickListener(clickListener2);
            this.titleView.setOnClickListener(clickListener1);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // Runs under the same mask as the read step, so buttonContainerBackground always holds
            // the drawable chosen in this pass.
            ViewBindingAdapter.setBackground(this.buttonContainer, buttonContainerBackground);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.countView, vipDayGet);
            // Text and visibility come from the same vipDay read, so an empty day count is both
            // written and hidden.
            this.countView.setVisibility(countView_Visibility);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The inherited titleView shows the buttonText value.
            TextViewBindingAdapter.setText(this.titleView, buttonTextGet);
        }
    }
}
