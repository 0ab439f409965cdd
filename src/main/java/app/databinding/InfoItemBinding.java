/*
 * Binds a dialog-style row of title bar, divider, container, icon, title and value text to a
 * DialogParams model. Three observable fields of the model are registered under local ids 0 to 2:
 * the title text, an integer used as title-bar visibility, and a drawable. Their change callbacks
 * set bits 0x1, 0x2 and 0x4 in mDirtyFlags, setViewModel sets 0x8, and invalidateAll sets 0x10.
 * executeBindings turns those bits into masks, so a change to one field only touches the views
 * that depend on it. Clicks on the icon and the value text run the model's left and right actions.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.ui.listener.ClickListener;
import app.viewmodel.DialogParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class InfoItemBinding extends TitleBarBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final View mDivider;
    public final androidx.constraintlayout.widget.ConstraintLayout mContainer;
    @NonNull
    public final ImageView mIcon;
    @NonNull
    public final TextView mTitleText;
    @NonNull
    public final TextView mValueText;
    // click listeners, one per clickable view
    @NonNull
    public final View.OnClickListener mIconClick;
    @NonNull
    public final View.OnClickListener mValueClick;
    public long mDirtyFlags = -1;

    public InfoItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Six slots, indices 0 to 5, one for each tagged view, with no includes and no views that
        // have ids but no binding expressions.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public InfoItemBinding(final DataBindingComponent bindingComponent, final View root,
                           final Object[] bindings) {
        // The 3 tells ViewDataBinding that three observable fields will be registered. bindings[0]
        // becomes mTitleBar in TitleBarBinding, and its tag is cleared next.
        super(bindingComponent, root, 3, (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]);
        this.mTitleBar.setTag(null);
        this.mDivider = (View) bindings[1];
        this.mDivider.setTag(null);
        this.mContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mContainer.setTag(null);
        this.mIcon = (ImageView) bindings[3];
        this.mIcon.setTag(null);
        this.mTitleText = (TextView) bindings[4];
        this.mTitleText.setTag(null);
        this.mValueText = (TextView) bindings[5];
        this.mValueText.setTag(null);
        setRootTag(root);
        // listeners
        mIconClick = new ClickListener(this, 1);
        mValueClick = new ClickListener(this, 2);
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
            // 0x10 is the full-invalidate bit. Every mask in executeBindings includes it, so the
            // first pass reads and applies every value and attaches the listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object observable, final int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 for the
        // title, 1 for the integer field, 2 for the drawable. Each handler flags a bit only for
        // fieldId 0, which ObservableField reports when its value is set. Returning true makes the
        // library schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((ObservableField<String>) observable, fieldId);
            case 1:
                return onChangeCount((ObservableField<Integer>) observable, fieldId);
            case 2:
                return onChangeIcon((ObservableField<Drawable>) observable, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Variable id 4 holds the DialogParams, and other ids return false.
        if (4 == variableId) {
            setViewModel((DialogParams) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable final DialogParams viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x8 is part of every value mask in executeBindings, so all model-derived views are
            // refreshed and the three fields are registered again against the new model. The
            // listener mask 0x10 is not affected.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public final boolean onChangeCount(final ObservableField<Integer> observable, final int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    public final boolean onChangeIcon(final ObservableField<Drawable> observable, final int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    public final boolean onChangeTitle(final ObservableField<String> observable, final int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(final int sourceId, @Nullable final View view) {
        switch (sourceId) {
            case 1:
                // presenter variable
                final DialogParams presenter0 = mViewModel;
                final boolean hasPresenter0 = presenter0 != null;
                if (hasPresenter0) {
                    final Function0<Unit> extractedParam5 = presenter0.getLeftAction();
                    final boolean hasFunction5 = extractedParam5 != null;
                    if (hasFunction5) {
                        // invoke extracted callback
                        final Unit dialogListener5 = extractedParam5.invoke();
                    }
                }
                break;
            case 2:
                // presenter variable
                final DialogParams presenter1 = mViewModel;
                final boolean hasPresenter1 = presenter1 != null;
                if (hasPresenter1) {
                    final Function0<Unit> extractedParam7 = presenter1.getRightAction();
                    final boolean hasFunction7 = extractedParam7 != null;
                    if (hasFunction7) {
                        // invoke extracted callback
                        final Unit dialogListener7 = extractedParam7.invoke();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Flags are taken and cleared under the lock, so field changes flagged during this update
        // stay pending for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // presenter variable
        final DialogParams viewModel = mViewModel;
        int titleBarVisibility = 0;
        Drawable iconLiveDataValue = null;
        int confirmColor;
        String titleLiveDataValue;
        int dividerVisibility;
        String rightText;
        Drawable icon;
        int dividerColor;
        int titleColor;
        // 0x1f is the union of all five input bits. When none of them is set, no values are read
        // at all.
        if ((dirtyFlags & 0x1fL) != 0) {
            // The title text is re-read when its field changed (0x1), when the model changed (0x8)
            // or when everything is invalid (0x10), which gives 0x19.
            if ((dirtyFlags & 0x19L) != 0) {
                final ObservableField<String> titleLiveData;
                if (viewModel != null) {
                    titleLiveData = viewModel.getTitleLiveData();
                } else {
                    titleLiveData = null;
                }
                // Registers the current title field under slot 0 and replaces any field watched
                // there before. With no model, null is passed, which drops the watch.
                updateRegistration(0, titleLiveData);
                if (titleLiveData != null) {
                    titleLiveDataValue = titleLiveData.get();
                } else {
                    titleLiveDataValue = null;
                }
            } else {
                titleLiveDataValue = null;
            }
            // 0x18 covers model replacement and full invalidation. These plain getter values are
            // not observable, so only those two events can change them.
            final long viewModelFlags = dirtyFlags & 0x18L;
            if (viewModelFlags != 0) {
                final boolean cancelable;
                if (viewModel != null) {
                    rightText = viewModel.getRightText();
                    icon = viewModel.getIcon();
                    cancelable = viewModel.getCancelable();
                    dividerColor = viewModel.getDividerColor();
                    confirmColor = viewModel.getConfirmColor();
                    titleColor = viewModel.getTitleColor();
                } else {
                    cancelable = false;
                    dividerColor = 0;
                    confirmColor = 0;
                    titleColor = 0;
                    rightText = null;
                    icon = null;
                }
                if (viewModelFlags != 0) {
                    dirtyFlags = dirtyFlags | ((cancelable) ? 0x40L : 0x20L);
                }
                // For example, cancelable true makes the divider VISIBLE, while false or a missing
                // model makes it GONE.
                dividerVisibility = cancelable ? View.VISIBLE : View.GONE;
            } else {
                dividerVisibility = 0;
                dividerColor = 0;
                confirmColor = 0;
                titleColor = 0;
                rightText = null;
                icon = null;
            }
            // 0x1a means the integer field changed, the model changed, or a full invalidation
            // happened.
            if ((dirtyFlags & 0x1aL) != 0) {
                final ObservableField<Integer> paddingLiveData;
                if (viewModel != null) {
                    paddingLiveData = viewModel.getPaddingLiveData();
                } else {
                    paddingLiveData = null;
                }
                updateRegistration(1, paddingLiveData);
                // safeUnbox turns a missing field or a null value into 0, which is View.VISIBLE,
                // so the title bar shows by default.
                titleBarVisibility = ViewDataBinding.safeUnbox(
                        paddingLiveData != null ? paddingLiveData.get() : null);
            }
            // 0x1c covers the drawable field, a new model and a full invalidation. The drawable
            // stays null when there is no model or no value.
            if ((dirtyFlags & 0x1cL) != 0) {
                final ObservableField<Drawable> iconLiveData;
                if (viewModel != null) {
                    iconLiveData = viewModel.getIconLiveData();
                } else {
                    iconLiveData = null;
                }
                updateRegistration(2, iconLiveData);
                if (iconLiveData != null) {
                    iconLiveDataValue = iconLiveData.get();
                }
            }
        } else {
            dividerVisibility = 0;
            dividerColor = 0;
            titleColor = 0;
            confirmColor = 0;
            rightText = null;
            titleLiveDataValue = null;
            icon = null;
        }

        // Each block below applies values only under the same mask that computed them, so no view
        // is ever set from the defaults assigned in the skipped branches.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.mTitleBar.setVisibility(titleBarVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.mDivider.setVisibility(dividerVisibility);
            BindingAdapters.setBackgroundColor(this.mDivider, dividerColor);
            // The confirm color becomes a ColorDrawable background for the container. With no
            // model the color is 0.
            ViewBindingAdapter.setBackground(this.mContainer, Converters.convertColorToDrawable(confirmColor));
            ImageViewBindingAdapter.setImageDrawable(this.mIcon, icon);
            this.mTitleText.setTextColor(titleColor);
            TextViewBindingAdapter.setText(this.mValueText, rightText);
        }
        // Listeners are attached only on full invalidation because the listener fields are final
        // and do not change.
        if ((dirtyFlags & 0x10L) != 0) {
            // listener variable
            this.mIcon.setOnClickListener(this.mIconClick);
            this.mValueText.setOnClickListener(this.mValueClick);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.mTitleText, titleLiveDataValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The drawable field is shown at the right edge of the value text, next to the
            // rightText set above.
            TextViewBindingAdapter.setDrawableRight(this.mValueText, iconLiveDataValue);
        }
    }
}
