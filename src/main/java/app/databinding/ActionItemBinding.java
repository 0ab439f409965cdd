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

/**
 * Data-binding class for a dialog row. Each of the four view-model text fields drives the text and
 * visibility of one view, and two click ids route to confirm and cancel.
 */
public class ActionItemBinding extends TextPairBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final RelativeLayout rootLayout;
    public final GradientTextView actionText;
    public final TextView subtitleText;
    /**
     * Dirty bits: 1 title, 2 button text, 4 content, 8 subtitle, 16 view model, 32 full rebind.
     * Bits 64 and up are set only inside executeBindings and are never read back.
     */
    public long mDirtyFlags = -1L;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;

    public ActionItemBinding(DataBindingComponent paramS, View paramView) {
        // The 5 is the number of bound views, so this array has slots 0 to 4 and the indexes used
        // below must stay inside that range.
        this(paramS, paramView, mapBindings(paramS, paramView, 5, sIncludes, sViewsWithIds));
    }

    public ActionItemBinding(DataBindingComponent paramS, View paramView, Object[] paramArrayOfObject) {
        // The 4 is the number of observable fields this binding can register, and it matches local
        // field ids 0 to 3 in onFieldChange.
        super(paramS, paramView, 4, (TextView)paramArrayOfObject[2], (TextView)paramArrayOfObject[1]);
        this.rootLayout = (RelativeLayout)paramArrayOfObject[0];
        this.rootLayout.setTag(null);
        this.actionText = (GradientTextView)paramArrayOfObject[3];
        this.actionText.setTag(null);
        this.subtitleText = (TextView)paramArrayOfObject[4];
        this.subtitleText.setTag(null);
        this.labelView.setTag(null);
        this.valueView.setTag(null);
        setRootTag(paramView);
        // The ids passed here are the ones onItemClick switches on: 1 confirms, 2 cancels.
        this.firstClickListener = new ClickListener(this, 1);
        this.secondClickListener = new ClickListener(this, 2);
        // Sets every dirty bit so that the first executeBindings attaches the listeners and reads
        // every field.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 32 is set, not all the low bits. That is still enough because 0x3F includes 32,
            // and each field mask (0x31, 0x32, 0x34, 0x38) also carries 32, so every field is
            // reread.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
        // The local field id is the index passed to updateRegistration in executeBindings.
        // Changing one side without the other routes change events to the wrong dirty bit.
        switch (paramInt1) {
            default:
                return false;
            case 3:
                return onChangeTertiaryText((ObservableField<String>)paramObject, paramInt2);
            case 2:
                return onChangeSpannableText((ObservableField<SpannableStringBuilder>)paramObject, paramInt2);
            case 1:
                return onChangeSecondaryText((ObservableField<String>)paramObject, paramInt2);
            // Id 0 falls through to the title handler after the switch.
            case 0:
        }
        return onChangeTitleText((ObservableField<String>)paramObject, paramInt2);
    }

    @Override
    public boolean setVariable(int paramInt, Object paramObject) {
        // Only variable id 2 is accepted. Any other id or type is reported as unhandled by
        // returning false.
        if (2 == paramInt) {
            setViewModel((SpannableDialogViewModel)paramObject);
            return true;
        }
        return false;
    }

    public final boolean onChangeSecondaryText(ObservableField<String> paramObservableField, int paramInt) {
        // A property id of 0 means the whole field changed. Other ids are ignored and do not
        // schedule a rebind.
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeTertiaryText(ObservableField<String> paramObservableField, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeSpannableText(ObservableField<SpannableStringBuilder> paramObservableField, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeTitleText(ObservableField<String> paramObservableField, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 16, which sits inside every field mask, so the next pass re-registers all four
     * fields against the new model. A null model clears the texts.
     */
    public void setViewModel(SpannableDialogViewModel paramSpannableDialogViewModel) {
        this.viewModel = paramSpannableDialogViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int paramInt, View paramView) {
        boolean bool2 = false;
        switch (paramInt) {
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
        long l3;
        // The flags are copied and cleared under the lock, so any change that arrives during this
        // pass starts a fresh pass instead of being lost.
        synchronized (this) {
            l3 = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SpannableDialogViewModel spannableDialogViewModel = this.viewModel;
        String str5;
        int i2;
        String str3;
        int i5;
        SpannableStringBuilder spannableStringBuilder;
        int i3;
        String str1;
        int i1;
        // Each block below runs only when its own field bit, 16 (new model) or 32 (full rebind) is
        // set. For example, 0x31 covers the title bit 1 together with 16 and 32.
        if ((l3 & 0x3FL) != 0L) {
            long l = l3 & 0x31L;
            if (l != 0L) {
                ObservableField<String> observableField;
                if (spannableDialogViewModel != null) {
                    observableField = spannableDialogViewModel.getTitleText();
                } else {
                    observableField = null;
                }
                // The registration is replaced even when the field is null, so the binding stops
                // listening to a previous model's field.
                updateRegistration(0, observableField);
                if (observableField != null) {
                    str5 = observableField.get();
                } else {
                    str5 = null;
                }
                boolean d1 = com.blankj.utilcode.util.StringUtils.isEmpty(str5);
                if (l != 0L)
                    l3 |= d1 ? 512L : 256L;
                // A true result from isEmpty hides the view (8 is View.GONE) and a false result shows it
                // (0 is View.VISIBLE).
                i2 = d1 ? 8 : 0;
            } else {
                i2 = 0;
                str5 = null;
            }
            long l1 = l3 & 0x32L;
            if (l1 != 0L) {
                ObservableField<String> observableField1;
                if (spannableDialogViewModel != null) {
                    observableField1 = spannableDialogViewModel.getButtonText();
                } else {
                    observableField1 = null;
                }
                updateRegistration(1, observableField1);
                if (observableField1 != null) {
                    str3 = observableField1.get();
                } else {
                    str3 = null;
                }
                boolean d5 = com.blankj.utilcode.util.StringUtils.isEmpty(str3);
                if (l1 != 0L)
                    l3 |= d5 ? 0x2000L : 0x1000L;
                i5 = d5 ? 8 : 0;
            } else {
                str3 = null;
                i5 = 0;
            }
            long l2 = l3 & 0x34L;
            if (l2 != 0L) {
                ObservableField<SpannableStringBuilder> observableField2;
                if (spannableDialogViewModel != null) {
                    observableField2 = spannableDialogViewModel.getContentText();
                } else {
                    observableField2 = null;
                }
                updateRegistration(2, observableField2);
                if (observableField2 != null) {
                    spannableStringBuilder = observableField2.get();
                } else {
                    spannableStringBuilder = null;
                }
                boolean d4 = com.blankj.utilcode.util.StringUtils.isEmpty(spannableStringBuilder);
                if (l2 != 0L)
                    l3 |= d4 ? 2048L : 1024L;
                i3 = d4 ? 8 : 0;
            } else {
                spannableStringBuilder = null;
                i3 = 0;
            }
            long l4 = l3 & 0x38L;
            if (l4 != 0L) {
                ObservableField<String> observableField3;
                if (spannableDialogViewModel != null) {
                    observableField3 = spannableDialogViewModel.getSubtitle();
                } else {
                    observableField3 = null;
                }
                updateRegistration(3, observableField3);
                if (observableField3 != null) {
                    str1 = observableField3.get();
                } else {
                    str1 = null;
                }
                boolean d3 = com.blankj.utilcode.util.StringUtils.isEmpty(str1);
                if (l4 != 0L)
                    l3 |= d3 ? 128L : 64L;
                i1 = d3 ? 8 : 0;
            } else {
                i1 = 0;
                str1 = null;
            }
        } else {
            i1 = 0;
            i2 = 0;
            spannableStringBuilder = null;
            i3 = 0;
            str3 = null;
            i5 = 0;
            str5 = null;
            str1 = null;
        }
        // Listeners are attached only on a full rebind, because they never depend on the model.
        if ((l3 & 0x20L) != 0L) {
            this.actionText.setOnClickListener(this.firstClickListener);
            this.subtitleText.setOnClickListener(this.secondClickListener);
        }
        if ((l3 & 0x38L) != 0L) {
            // The subtitle field is written into actionText under mask 0x38, and the button text
            // into subtitleText under 0x32. The mask each view uses must stay the same as the mask
            // that read its value.
            TextViewBindingAdapter.setText(this.actionText, str1);
            this.actionText.setVisibility(i1);
        }
        if ((l3 & 0x32L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, str3);
            this.subtitleText.setVisibility(i5);
        }
        if ((l3 & 0x34L) != 0L) {
            TextViewBindingAdapter.setText(this.labelView, spannableStringBuilder);
            this.labelView.setVisibility(i3);
        }
        if ((l3 & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(this.valueView, str5);
            this.valueView.setVisibility(i2);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
