/*
 * Binds a list row to a SettingItem. The icon, two texts and the row visibility come from the
 * item, while tvName's text, enabled state and click come from its checkedState and onClick
 * function. Two observables are watched, checkedState under local field 0 and styleState under
 * local field 1; their changes and the setter set bits in mDirtyFlags. executeBindings takes those
 * bits and, through masks, recomputes only the groups of views whose inputs changed, and a tap on
 * tvName invokes the item's onClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.ClickListener;
import app.presenter.main.SettingItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ItemBinding2 extends BaseItemBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout mboundView0;
    public final View.OnClickListener mCallback1;
    /**
     * Bits: 1 checkedState changed, 2 styleState changed, 4 itemViewModel replaced, 8 full
     * invalidate. Each mask in executeBindings combines these, for example 0xc = 4|8.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // With no id map, every slot is filled from the views' binding tags.
        sViewsWithIds = null;
    }

    public ItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * The 2 passed up is the number of observed fields, matching the two updateRegistration slots.
     * Slot 1 is the icon, slot 4 becomes tvName, slot 3 tvTime and slot 2 tvStatus.
     */
    public ItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (ImageView) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.ivIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        this.tvStatus.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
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
     * Sets only bit 8, which every mask below contains, so the next pass rebinds all views and
     * attaches the listener.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    /**
     * Local field 0 is checkedState and local field 1 is styleState, matching the
     * updateRegistration calls in executeBindings.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeItemCount((ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Only variable id 1 is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setItemViewModel((app.presenter.main.SettingItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Marks bit 4 so the next pass re-reads every property of the new item and moves both observer
     * registrations onto its fields.
     */
    @Override
    public void setItemViewModel(app.presenter.main.SettingItem itemViewModel) {
        this.itemViewModel = itemViewModel;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * A value change on checkedState arrives with field id 0 and marks bit 1, which re-runs the
     * 0xd group.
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
     * Handles local field 1, the styleState registration; a value change marks bit 2, which
     * re-runs the 0xe group.
     */
    public final boolean onChangeItemCount(ObservableField<java.lang.Integer> itemCount, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the item at click time and invokes its onClick only when both the item and the
     * function are non-null; the returned Unit is discarded.
     */
    @Override
    public final void onItemClick(int sourceId, View clickView) {
        // Handle all clicks
        // localize variables for thread safety
        // itemViewModel
        SettingItem itemViewModel = this.itemViewModel;
        // itemViewModel != null
        final boolean playerViewModelJavaLangObjectNull = (itemViewModel) != (null);
        if (playerViewModelJavaLangObjectNull) {
            // itemViewModel.getOnClick()
            Function0<Unit> onClick = itemViewModel.getOnClick();
            // itemViewModel.getOnClick() != null
            final boolean onClickJavaLangObjectNull = (onClick) != (null);
            if (onClickJavaLangObjectNull) {
                // itemViewModel.getOnClick().invoke()
                final Unit onClickInvoke = onClick.invoke();
            }
        }
    }

    /**
     * Takes and clears the flags under the lock, then reads only the item properties whose bits
     * are set and writes views in the same groups.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SettingItem itemViewModel = this.itemViewModel;
        // safe unbox itemViewModel.icon
        int iconRes = 0;
        // itemViewModel.description
        java.lang.String itemViewModelDescription = null;
        // itemViewModel.title
        java.lang.String itemViewModelTitle = null;
        // itemViewModel.checkedState.get()
        boolean itemViewModelEnabled = false;
        // !itemViewModel.checkedState.get()
        boolean tvNameEnabled = false;
        // string resource for tvName, chosen by itemViewModel.checkedState.get()
        int tvNameTextRes = 0;
        // safe unbox itemViewModel.styleState.get()
        int mboundView0Visibility = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            // Bits 4 or 8 only: title, description and icon are plain reads, so this binding
            // refreshes them only when the item is replaced or everything is invalidated. A null
            // item or null icon unboxes to 0 for setIconRes.
            if ((dirtyFlags & 0xcL) != 0) {
                // itemViewModel.icon
                java.lang.Integer itemViewModelIconGetValue = null;
                if (itemViewModel != null) {
                    // read itemViewModel.description
                    itemViewModelDescription = itemViewModel.getDescribe();
                    // read itemViewModel.title
                    itemViewModelTitle = itemViewModel.getTitle();
                    // read itemViewModel.icon
                    itemViewModelIconGetValue = itemViewModel.getIcon();
                }

                // read safe unbox itemViewModel.icon
                iconRes = safeUnbox(itemViewModelIconGetValue);
            }
            // Bits 1, 4 or 8: checkedState changed, item replaced or full invalidate.
            if ((dirtyFlags & 0xdL) != 0) {
                // itemViewModel.checkedState
                ObservableField<Boolean> checkedState = null;
                if (itemViewModel != null) {
                    // read itemViewModel.checkedState
                    checkedState = itemViewModel.getCheckedState();
                }
                // Moves the local-field-0 observer to the current checkedState, or clears it when
                // the item is null; a null item or value then reads as false.
                updateRegistration(0, checkedState);


                // read itemViewModel.checkedState.get()
                itemViewModelEnabled = safeUnbox(checkedState != null ? checkedState.get() : null);
                if ((dirtyFlags & 0xdL) != 0) {
                    if (itemViewModelEnabled) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }

                // Example: checked gives the first string id and tvName disabled; unchecked, or no
                // item, gives the second id and tvName enabled.
                tvNameTextRes = (itemViewModelEnabled) ? 2131886408 : 2131886755;
                // read !itemViewModel.checkedState.get()
                tvNameEnabled = safeUnbox(!itemViewModelEnabled);
            }
            // Bits 2, 4 or 8: styleState changed, item replaced or full invalidate.
            if ((dirtyFlags & 0xeL) != 0) {
                // read itemViewModel.styleState
                ObservableField<java.lang.Integer> styleState = itemViewModel != null ? itemViewModel.getStyleState() : null;
                // Moves the local-field-1 observer to the current styleState, or clears it when
                // the item is null.
                updateRegistration(1, styleState);
                // read safe unbox itemViewModel.styleState.get()
                mboundView0Visibility = safeUnbox(styleState != null ? styleState.get() : null);
            }


        }
        // Icon, tvTime (description) and tvStatus (title) are written only with the 0xc group.
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setIconRes(this.ivIcon, iconRes);
            TextViewBindingAdapter.setText(this.tvTime, itemViewModelDescription);
            TextViewBindingAdapter.setText(this.tvStatus, itemViewModelTitle);
        }

        if ((dirtyFlags & 0xeL) != 0) {
            // The styleState integer goes straight to setVisibility, so it must be a View
            // visibility constant; null unboxes to 0, which is View.VISIBLE.
            this.mboundView0.setVisibility(mboundView0Visibility);
        }

        if ((dirtyFlags & 0xdL) != 0) {
            this.tvName.setEnabled(tvNameEnabled);

            this.tvName.setText(tvNameTextRes);
        }
        // The listener is attached only on a full invalidate.
        if ((dirtyFlags & 0x8L) != 0) {
            this.tvName.setOnClickListener(this.mCallback1);
        }
    }
}
