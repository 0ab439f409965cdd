/*
 * Binds a dialog-style layout to a DialogViewModel: six observable fields on the view model drive
 * the text and visibility of the dialog's views, and three clickable views forward taps to view
 * model methods. A field change or a new view model sets bits in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits and reruns only the blocks whose masks
 * match. Bit 0x80 is set by invalidateAll and 0x40 by setViewModel, and both are in every field
 * block's mask, so either one refreshes every field. Clicks read layoutViewModel at tap time, so a
 * view model set after binding still receives them.
 */
package app.databinding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientRelativeLayout;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

import app.ui.listener.ClickListener;
import app.viewmodel.DialogViewModel;

public class ContentBindingImpl extends LayoutBaseBinding implements ClickListener.ClickHandler {

    // Includes info
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    // Views info
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_label, 9);
        sViewsWithIds.put(R.id.money, 10);
        sViewsWithIds.put(R.id.price, 11);
        sViewsWithIds.put(R.id.top_bar, 12);
        sViewsWithIds.put(R.id.icon, 13);
        sViewsWithIds.put(R.id.button, 14);
        sViewsWithIds.put(R.id.img_send, 15);
        sViewsWithIds.put(R.id.sms, 16);
    }

    // Dirty flags
    public long mDirtyFlags = -1;

    // Views
    public final RelativeLayout rootLayout; // Root view

    /**
     * Slot 8; its taps reach onItemClick as case 3.
     */
    public final TextView closeButton;
    /**
     * Slot 7; its text and visibility come from the getConfirmText field.
     */
    public final GradientTextView actionButton;

    /**
     * Slot 6; its text and visibility come from the getCancelText field.
     */
    public final TextView titleText;

    /**
     * Created once in the constructor and attached to their views only when bit 0x80 is pending in
     * executeBindings.
     */
    public final View.OnClickListener titleClickListener;
    public final View.OnClickListener closeClickListener;
    public final View.OnClickListener actionClickListener;


    /**
     * Instantiates a new Content binding.
     *
     * @param bindingComponent the binding component
     * @param view             the view
     */
    public ContentBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills a 17-slot array from the inflated view, using sViewsWithIds for slots
        // 9 to 16, and hands the result to the array constructor.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 17, sIncludes, sViewsWithIds));
    }

    public ContentBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 6 is the number of local observable fields, matching ids 0 to 5 in
        // updateRegistration and onFieldChange. The remaining arguments are views taken from fixed
        // slots of the bindings array.
        super(bindingComponent, view, 6,
                (CheckBox) bindings[12],
                (ConstraintLayout) bindings[4],
                (ConstraintLayout) bindings[5],
                (ImageView) bindings[1],
                (ImageView) bindings[13],
                (ImageView) bindings[15],
                (LinearLayout) bindings[11],
                (LinearLayoutCompat) bindings[10],
                (GradientRelativeLayout) bindings[9],
                (TextView) bindings[3],
                (TextView) bindings[2],
                (TextView) bindings[14],
                (TextView) bindings[16]);

        // Clears the tags on the bound views; the root view gets this binding's own tag from
        // setRootTag below.
        rootContainer.setTag(null);
        contentLayout.setTag(null);
        iconView.setTag(null);

        rootLayout = (RelativeLayout) bindings[0];

        rootLayout.setTag(null);

        titleText = (TextView) bindings[6];
        titleText.setTag(null);

        actionButton = (GradientTextView) bindings[7];
        actionButton.setTag(null);

        closeButton = (TextView) bindings[8];
        closeButton.setTag(null);

        labelView.setTag(null);

        descriptionView.setTag(null);

        // Ties this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(view);

        // Handler ids are the case numbers in onItemClick: 1 for the title text, 2 for the action
        // button and 3 for the close button.
        titleClickListener = new ClickListener(this, 1);
        actionClickListener = new ClickListener(this, 2);
        closeClickListener = new ClickListener(this, 3);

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
            mDirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeName((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeVisible((ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeEnabled((ObservableField<Boolean>) object, fieldId);
            case 3:
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeDescription((ObservableField<SpannableStringBuilder>) object, fieldId);
            case 5:
                return onChangePrice((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 0x1 for the getTitleText field. Only a change reported with field id 0 marks the
     * bit; any other id returns false and leaves the flags alone. Returning true tells the base
     * class a rebind is needed.
     */
    public final boolean onChangeName(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Bit 0x20 belongs to the getConfirmText field, whose block updates actionButton.
     */
    public final boolean onChangePrice(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        return true;
    }

    /**
     * Bit 0x10 belongs to the getContentText field, which drives labelView.
     */
    public final boolean onChangeDescription(ObservableField<SpannableStringBuilder> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        return true;
    }

    /**
     * Bit 0x8 belongs to the getCancelText field, which drives titleText.
     */
    public final boolean onChangeSubtitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        return true;
    }

    /**
     * Bit 0x4 belongs to the getLoadingVisible field, which drives iconView.
     */
    public final boolean onChangeEnabled(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        return true;
    }


    /**
     * Bit 0x2 belongs to the getVisible field, which drives rootContainer and contentLayout
     * together.
     */
    public final boolean onChangeVisible(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    public final void onItemClick(int fieldId, View view) {
        switch (fieldId) {
            case 1: {
                DialogViewModel viewModel = layoutViewModel;
                if (viewModel != null) {
                    viewModel.onCancelClick();
                }
                break;
            }
            case 2: {
                DialogViewModel viewModel = layoutViewModel;
                if (viewModel != null) {
                    viewModel.onConfirmClick();
                }
                break;
            }
            case 3: {
                DialogViewModel viewModel = layoutViewModel;
                if (viewModel != null) {
                    viewModel.contactService();
                }
                break;
            }
        }
    }

    /**
     * Stores the model and marks bit 0x40, so every field block reruns against it. It then
     * notifies observers of variable id 2, the id setVariable accepts, and schedules a rebind.
     * With a null model, the next pass binds null text and hides every view whose visibility comes
     * from a field.
     */
    public void setViewModel(DialogViewModel dialogViewModel) {
        layoutViewModel = dialogViewModel;
        synchronized (this) {
            mDirtyFlags |= 64;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int fieldId, Object object) {
        if (2 == fieldId) {
            setViewModel((DialogViewModel) object);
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

        // Read once, so every block in this pass uses the same model even if setViewModel runs
        // meanwhile.
        DialogViewModel viewModel = layoutViewModel;

        // Binding values
        String textConfirmName = null;
        String textTopTitleTopBar1 = null;
        String presenterTopTitleValue = null;

        // The defaults of 0 equal View.VISIBLE. They reach a view only through a block whose mask
        // matched, and that block has already overwritten them.
        int visibleDescriptionByDescFieldGone = 0;
        int visibleRootContainerGone = 0;
        int visibleIconGone = 0;
        int visibleConfirmNameGone = 0;
        int textDescriptionValueGone = 0;
        int actionVisibility = 0;

        // Observable data value
        SpannableStringBuilder descriptionFieldValue = null;
        ObservableField<String> titleTextField = null;
        ObservableField<String> confirmNameField = null;
        ObservableField<Boolean> visibleTitleBar = null;
        ObservableField<Boolean> visibleIcon = null;
        ObservableField<SpannableStringBuilder> descriptionField = null;
        ObservableField<String> priceData = null;

        // 0xff covers all six field bits plus 0x40 and 0x80, so the whole compute stage is skipped
        // when none of them is pending.
        if ((dirty & 0xffL) != 0L) {
            // 0xc1 means a full rebind, a new view model, or a change to field 0.
            if ((dirty & 0xc1L) != 0L) {
                if (viewModel != null) {
                    titleTextField = viewModel.getTitleText();
                }
                // Registers local id 0 on the current model's field, so a replacement model's
                // field is the one observed; with a null model the registration is made with null.
                updateRegistration(0, titleTextField);
                if (titleTextField != null) {
                    presenterTopTitleValue = titleTextField.get();
                }

                boolean titleFieldPresent = com.blankj.utilcode.util.StringUtils.isEmpty(presenterTopTitleValue);
                if ((dirty & 0xc1L) != 0) {
                    if (titleFieldPresent) {
                        dirty |= 0x2000L;
                    } else {
                        dirty |= 0x1000L;
                    }
                }
                // StringUtils.isEmpty is true for null or empty text, so descriptionView is hidden
                // when the getTitleText value is missing and shown otherwise.
                visibleDescriptionByDescFieldGone = titleFieldPresent ? View.GONE : View.VISIBLE;
            }
            if ((dirty & 0xc2L) != 0L) {

                if (viewModel != null) {
                    visibleTitleBar = viewModel.getVisible();
                }
                updateRegistration(1, visibleTitleBar);

                // safeUnbox turns a null Boolean, or a missing field, into false, so both
                // containers stay hidden unless the value is true.
                boolean topBarPresent = ViewDataBinding.safeUnbox(visibleTitleBar != null ? visibleTitleBar.get() : null);
                if ((dirty & 0xc2L) != 0) {
                    if (topBarPresent) {
                        dirty |= 0x20000L;
                    } else {
                        dirty |= 0x10000L;
                    }

                }
                visibleRootContainerGone = topBarPresent ? View.VISIBLE : View.GONE;
            }
            if ((dirty & 0xc4L) != 0L) {

                if (viewModel != null) {
                    visibleIcon = viewModel.getLoadingVisible();
                }
                updateRegistration(2, visibleIcon);

                boolean cancelNamePresent = ViewDataBinding.safeUnbox(visibleIcon != null ? visibleIcon.get() : null);
                if ((dirty & 0xc4L) != 0) {
                    if (cancelNamePresent) {
                        dirty |= 0x800L;
                    } else {
                        dirty |= 0x400L;
                    }
                }
                // The same null-to-false rule applies: iconView shows only when getLoadingVisible
                // holds true.
                visibleIconGone = cancelNamePresent ? View.VISIBLE : View.GONE;
            }
            if ((dirty & 0xc8L) != 0L) {
                if (viewModel != null) {
                    confirmNameField = viewModel.getCancelText();
                }
                updateRegistration(3, confirmNameField);
                if (confirmNameField != null) {
                    textConfirmName = confirmNameField.get();
                }

                boolean leftCancelName = com.blankj.utilcode.util.StringUtils.isEmpty(textConfirmName);
                if ((dirty & 0xc8L) != 0) {
                    if (leftCancelName) {
                        dirty |= 0x80000L;
                    } else {
                        dirty |= 0x40000L;
                    }
                }
                // titleText is hidden when the getCancelText value is null or empty.
                visibleConfirmNameGone = leftCancelName ? View.GONE : View.VISIBLE;
            }
            if ((dirty & 0xd0L) != 0L) {
                if (viewModel != null) {
                    descriptionField = viewModel.getContentText();
                }
                updateRegistration(4, descriptionField);
                if (descriptionField != null) {
                    descriptionFieldValue = descriptionField.get();
                }

                // isEmpty takes the SpannableStringBuilder as a CharSequence, so a null or empty
                // description hides labelView.
                boolean descriptionPresent = com.blankj.utilcode.util.StringUtils.isEmpty(descriptionFieldValue);
                if ((dirty & 0xd0L) != 0) {
                    if (descriptionPresent) {
                        dirty |= 0x8000L;
                    } else {
                        dirty |= 0x4000L;
                    }
                }
                textDescriptionValueGone = descriptionPresent ? View.GONE : View.VISIBLE;
            }
            if ((dirty & 0xe0L) != 0L) {

                if (viewModel != null) {
                    priceData = viewModel.getConfirmText();
                }
                updateRegistration(5, priceData);
                if (priceData != null) {
                    textTopTitleTopBar1 = priceData.get();
                }

                boolean confirmNamePresent = com.blankj.utilcode.util.StringUtils.isEmpty(textTopTitleTopBar1);
                if ((dirty & 0xe0L) != 0) {
                    if (confirmNamePresent) {
                        dirty |= 0x200L;
                    } else {
                        dirty |= 0x100L;
                    }
                }
                // actionButton is hidden when getConfirmText yields null or empty text.
                actionVisibility = confirmNamePresent ? View.GONE : View.VISIBLE;
            }
        }

        // Both containers share one visibility value computed from getVisible.
        if ((dirty & 0xc2L) != 0L) {
            this.rootContainer.setVisibility(visibleRootContainerGone);
            this.contentLayout.setVisibility(visibleRootContainerGone);
        }

        if ((0xc4L & dirty) != 0L) {
            this.iconView.setVisibility(visibleIconGone);
        }

        // Listeners are attached only on a full rebind. setViewModel does not need to reattach
        // them, because onItemClick resolves the model at tap time.
        if ((0x80L & dirty) != 0L) {
            this.titleText.setOnClickListener(titleClickListener);
            this.actionButton.setOnClickListener(actionClickListener);
            this.closeButton.setOnClickListener(closeClickListener);

        }

        if ((0xc8L & dirty) != 0L) {
            // titleText shows the getCancelText value, not the getTitleText one.
            TextViewBindingAdapter.setText(this.titleText, textConfirmName);
            this.titleText.setVisibility(visibleConfirmNameGone);
        }

        if ((0xe0L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.actionButton, textTopTitleTopBar1);
            this.actionButton.setVisibility(actionVisibility);
        }

        if ((0xd0L & dirty) != 0L) {
            // labelView gets the getContentText value, while the getTitleText value goes to
            // descriptionView below.
            TextViewBindingAdapter.setText(this.labelView, descriptionFieldValue);
            this.labelView.setVisibility(textDescriptionValueGone);
        }

        if ((0xc1L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.descriptionView, presenterTopTitleValue);
            this.descriptionView.setVisibility(visibleDescriptionByDescFieldGone);
        }
    }
}
