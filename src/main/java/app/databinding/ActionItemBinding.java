/*
 * Binds a SpannableDialogViewModel to four text views, two of which are clickable, and records in
 * a bit mask which of the model's four observable text fields, or the model itself, has changed.
 * onFieldChange and setViewModel only set bits and schedule a rebind. executeBindings later reads
 * and clears the mask, re-registers each field it recomputes, and pushes text and visibility only
 * to views whose bits are set. Clicks on the two texts come back through onItemClick and become
 * confirm or cancel calls on whatever model is current at click time.
 */
package app.databinding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.ClickListener;
import app.viewmodel.SpannableDialogViewModel;

import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class ActionItemBinding extends TextPairBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final RelativeLayout rootLayout;
    public final GradientTextView actionText;
    public final TextView subtitleText;
    /**
     * Bit 1 is the title field, 2 the button-text field, 4 the content field, 8 the subtitle
     * field, 16 a new view model and 32 a full invalidate; executeBindings masks with these. The
     * starting -1 marks everything pending until the constructor's invalidateAll replaces it with
     * 32.
     */
    public long mDirtyFlags = -1L;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;

    public ActionItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 is the size of the bindings array that mapBindings fills, slots 0 to 4, which the
        // three-argument constructor then casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ActionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 tells ViewDataBinding how many observable fields may be registered, matching local
        // ids 0 to 3 used by executeBindings and onFieldChange.
        super(bindingComponent, root, 4, (TextView)bindings[2], (TextView)bindings[1]);
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clearing each tag removes the layout marker that mapBindings matched on, now that the
        // view is held in a field.
        this.rootLayout.setTag(null);
        this.actionText = (GradientTextView)bindings[3];
        this.actionText.setTag(null);
        this.subtitleText = (TextView)bindings[4];
        this.subtitleText.setTag(null);
        this.labelView.setTag(null);
        this.valueView.setTag(null);
        // Tags the root view with this binding so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // The ids passed here are the ones onItemClick switches on: 1 confirms, 2 cancels.
        this.firstClickListener = new ClickListener(this, 1);
        this.secondClickListener = new ClickListener(this, 2);
        // invalidateAll sets bit 32, which every mask in executeBindings contains, so the first
        // pass fills all four texts and attaches both listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the starting -1, means executeBindings still has work; reading
        // under the lock pairs with the locked writes in the change handlers.
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 32 rather than OR-ing it is enough, because bit 32 alone selects every
            // block in executeBindings.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration calls in executeBindings: 0 title, 1 button
        // text, 2 content, 3 subtitle. Case 0 has no return and drops out of the switch into the
        // title handler; any other id returns false, so nothing is marked.
        switch (localFieldId) {
            default:
                return false;
            case 3:
                return onChangeTertiaryText((ObservableField<String>)object, fieldId);
            case 2:
                return onChangeSpannableText((ObservableField<SpannableStringBuilder>)object, fieldId);
            case 1:
                return onChangeSecondaryText((ObservableField<String>)object, fieldId);
            case 0:
        }
        return onChangeTitleText((ObservableField<String>)object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 2, the view model, is handled; returning false for any other id tells
        // the caller this layout has no such variable.
        if (2 == variableId) {
            setViewModel((SpannableDialogViewModel)variable);
            return true;
        }
        return false;
    }

    /**
     * Handles the field registered under local id 1, the button text. Only fieldId 0, a change of
     * the whole value, marks bit 2, which the 0x32 mask turns into a refresh of subtitleText;
     * other property ids return false and cause no rebind.
     */
    public final boolean onChangeSecondaryText(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern for local id 3, the subtitle field: bit 8 drives the 0x38 block, which writes
     * actionText.
     */
    public final boolean onChangeTertiaryText(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 2, the content field: bit 4 drives the 0x34 block, which writes labelView.
     */
    public final boolean onChangeSpannableText(ObservableField<SpannableStringBuilder> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 0, the title field: bit 1 drives the 0x31 block, which writes valueView.
     */
    public final boolean onChangeTitleText(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 16 is in all four field masks, so the next executeBindings re-reads every field from the
     * new model and moves all registrations to its fields. A null model leaves every field null,
     * so all four texts are emptied and set to GONE.
     */
    public void setViewModel(SpannableDialogViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        // Notifies listeners of variable id 2, the same id setVariable accepts, before the rebind
        // is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // bool2 only records whether a model is present; with no model a click does nothing, and
        // any id other than 1 or 2 returns at once.
        boolean bool2 = false;
        switch (sourceId) {
            default:
                return;
            case 2:
                SpannableDialogViewModel spannableDialogViewModel2 = this.viewModel;
                if (spannableDialogViewModel2 != null)
                    bool2 = true;
                if (bool2) {
                    spannableDialogViewModel2.cancel();
                    return;
                }
                return;
            case 1:
                SpannableDialogViewModel spannableDialogViewModel1 = this.viewModel;
                if (spannableDialogViewModel1 != null)
                    bool2 = true;
                if (bool2) {
                    spannableDialogViewModel1.confirm();
                    return;
                }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The mask is copied and cleared under the lock, so a change that lands while the views
        // are being updated sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SpannableDialogViewModel spannableDialogViewModel = this.viewModel;
        String titleText;
        int titleTextVisibility;
        String buttonText;
        int buttonTextVisibility;
        SpannableStringBuilder contentText;
        int contentTextVisibility;
        String subtitle;
        int subtitleVisibility;
        // 0x3F covers all six bits; if none is set, no field is read and no view is touched.
        if ((dirtyFlags & 0x3FL) != 0L) {
            // The title is recomputed when bit 1, 16 or 32 is set. Example: a new model whose
            // title is "Hi" gives a mask of 16, so titleText is "Hi" and valueView becomes
            // VISIBLE; an empty or null title sets it to GONE.
            long titleTextFlags = dirtyFlags & 0x31L;
            if (titleTextFlags != 0L) {
                ObservableField<String> titleTextField;
                if (spannableDialogViewModel != null) {
                    titleTextField = spannableDialogViewModel.getTitleText();
                } else {
                    titleTextField = null;
                }
                // Registering under local id 0 replaces any earlier title registration, so later
                // changes of this field reach onFieldChange with id 0; a null field only drops the
                // old listener.
                updateRegistration(0, titleTextField);
                if (titleTextField != null) {
                    titleText = titleTextField.get();
                } else {
                    titleText = null;
                }
                // StringUtils.isEmpty treats both null and zero length as empty, so a missing
                // model, a missing field or a null value all hide the view.
                boolean titleTextEmpty = com.blankj.utilcode.util.StringUtils.isEmpty(titleText);
                if (titleTextFlags != 0L)
                    dirtyFlags |= titleTextEmpty ? 512L : 256L;
                titleTextVisibility = titleTextEmpty ? View.GONE : View.VISIBLE;
            } else {
                // These zero defaults, equal to View.VISIBLE, never reach a view, because each
                // setter block below is guarded by the same mask that skipped this computation.
                titleTextVisibility = 0;
                titleText = null;
            }
            long buttonTextFlags = dirtyFlags & 0x32L;
            if (buttonTextFlags != 0L) {
                ObservableField<String> buttonTextField;
                if (spannableDialogViewModel != null) {
                    buttonTextField = spannableDialogViewModel.getButtonText();
                } else {
                    buttonTextField = null;
                }
                updateRegistration(1, buttonTextField);
                if (buttonTextField != null) {
                    buttonText = buttonTextField.get();
                } else {
                    buttonText = null;
                }
                boolean buttonTextEmpty = com.blankj.utilcode.util.StringUtils.isEmpty(buttonText);
                if (buttonTextFlags != 0L)
                    dirtyFlags |= buttonTextEmpty ? 0x2000L : 0x1000L;
                buttonTextVisibility = buttonTextEmpty ? View.GONE : View.VISIBLE;
            } else {
                buttonText = null;
                buttonTextVisibility = 0;
            }
            // contentText is a SpannableStringBuilder; it is passed as a CharSequence to the same
            // empty check and then to labelView.
            long contentTextFlags = dirtyFlags & 0x34L;
            if (contentTextFlags != 0L) {
                ObservableField<SpannableStringBuilder> contentTextField;
                if (spannableDialogViewModel != null) {
                    contentTextField = spannableDialogViewModel.getContentText();
                } else {
                    contentTextField = null;
                }
                updateRegistration(2, contentTextField);
                if (contentTextField != null) {
                    contentText = contentTextField.get();
                } else {
                    contentText = null;
                }
                boolean contentTextEmpty = com.blankj.utilcode.util.StringUtils.isEmpty(contentText);
                if (contentTextFlags != 0L)
                    dirtyFlags |= contentTextEmpty ? 2048L : 1024L;
                contentTextVisibility = contentTextEmpty ? View.GONE : View.VISIBLE;
            } else {
                contentText = null;
                contentTextVisibility = 0;
            }
            // The subtitle field feeds actionText, not subtitleText, so a blank subtitle hides the
            // action text.
            long subtitleFlags = dirtyFlags & 0x38L;
            if (subtitleFlags != 0L) {
                ObservableField<String> subtitleField;
                if (spannableDialogViewModel != null) {
                    subtitleField = spannableDialogViewModel.getSubtitle();
                } else {
                    subtitleField = null;
                }
                updateRegistration(3, subtitleField);
                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                } else {
                    subtitle = null;
                }
                boolean subtitleEmpty = com.blankj.utilcode.util.StringUtils.isEmpty(subtitle);
                if (subtitleFlags != 0L)
                    dirtyFlags |= subtitleEmpty ? 128L : 64L;
                subtitleVisibility = subtitleEmpty ? View.GONE : View.VISIBLE;
            } else {
                subtitleVisibility = 0;
                subtitle = null;
            }
        } else {
            subtitleVisibility = 0;
            titleTextVisibility = 0;
            contentText = null;
            contentTextVisibility = 0;
            buttonText = null;
            buttonTextVisibility = 0;
            titleText = null;
            subtitle = null;
        }
        // Listeners are attached only on a full invalidate. They are final, and onItemClick reads
        // this.viewModel at click time, so a new model needs no re-attaching.
        if ((dirtyFlags & 0x20L) != 0L) {
            this.actionText.setOnClickListener(this.firstClickListener);
            this.subtitleText.setOnClickListener(this.secondClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            TextViewBindingAdapter.setText(this.actionText, subtitle);
            this.actionText.setVisibility(subtitleVisibility);
        }
        // The button text goes to subtitleText, and its emptiness alone decides that view's
        // visibility.
        if ((dirtyFlags & 0x32L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, buttonText);
            this.subtitleText.setVisibility(buttonTextVisibility);
        }
        // Content goes to labelView and the title to valueView, the two views inherited from
        // TextPairBinding.
        if ((dirtyFlags & 0x34L) != 0L) {
            TextViewBindingAdapter.setText(this.labelView, contentText);
            this.labelView.setVisibility(contentTextVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(this.valueView, titleText);
            this.valueView.setVisibility(titleTextVisibility);
        }
    }

    static {
        // Both are null: the layout has no included layouts and no views found only by id, so
        // mapBindings locates all five views through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
