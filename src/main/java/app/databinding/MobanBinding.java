/*
 * Binds a web page screen to a WebViewModel and an included title bar binding. The URL field is
 * loaded into the WebView. The countdown-running flag swaps the countdown text view with the icon,
 * and the countdown text fills that text view. The pay-month flag shows or hides the root layout,
 * and the model's state is handed to the title bar. Clicking the icon reloads the model. Bits 1,
 * 2, 4 and 8 are the four observed fields, 16 a new view model and 32 a full invalidation. The
 * title bar keeps its own flags and is rebound at the end of each pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.webkit.WebView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import app.ui.listener.ClickListener;
import app.ui.listener.ClickListener.ClickHandler;
import app.viewmodel.DialogParams;
import app.viewmodel.WebViewModel;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class MobanBinding extends WebBinding implements ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;

    public static final SparseIntArray sViewsWithIds;

    /**
     * Child binding for the included title bar. Its pending check, invalidation and lifecycle
     * owner follow this binding's.
     */
    public final TitleBarBinding titleBinding;
    public final LinearLayoutCompat container;
    public final RelativeLayout rootLayout;
    public final GradientTextView titleView;
    public final ImageView iconView;

    public final View.OnClickListener mCallback5;
    public long mDirtyFlags = -1L;

    public MobanBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    public MobanBinding(DataBindingComponent bindingComponent, View view, Object[] args) {
        // Passes four as the observed-field count. Slot 6 is the progress bar mapped by id and
        // slot 1 is the WebView.
        super(bindingComponent, view, 4, (ProgressBar) args[6], (WebView) args[1]);
        this.titleBinding = (TitleBarBinding) args[5];
        // Registers the child so that its rebind requests are routed through this binding.
        setContainedBinding(this.titleBinding);
        this.container = (LinearLayoutCompat) args[0];
        this.container.setTag((Object) null);
        this.rootLayout = (RelativeLayout) args[2];
        this.rootLayout.setTag((Object) null);
        this.titleView = (GradientTextView) args[3];
        this.titleView.setTag((Object) null);
        this.iconView = (ImageView) args[4];
        this.iconView.setTag((Object) null);
        this.webView.setTag((Object) null);
        setRootTag(view);
        this.mCallback5 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding or the title bar has unapplied changes; the lock is released
            // before the child is asked.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 alone matches every mask used in executeBindings: 32, 48, 49, 50, 52 and 56.
            this.mDirtyFlags = 32;
        }
        // The child is invalidated separately, because its flags are kept apart from these.
        this.titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the registrations in executeBindings: 0 the URL, 1 countdown-running, 2
        // countdown text, 3 the pay-month flag.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((ObservableField) object, fieldId);
            case 1:
                return onChangeFlag((ObservableField) object, fieldId);
            case 2:
                return onChangeSubtitle((ObservableField) object, fieldId);
            case 3:
                return onChangeVisible((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included title bar observes with the same lifecycle owner.
        this.titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    public final boolean onChangeSubtitle(ObservableField<String> observableField, int fieldId) {
        // Only a whole-value change (field id 0) counts.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    public final boolean onChangeVisible(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    public final boolean onChangeFlag(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeTitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        // Variable id 2 is the web view model; any other id is rejected.
        if (2 == variableId) {
            setViewModel((WebViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(WebViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 16 makes the next pass re-read and re-register every field of the new model.
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg0) {
        // A null model makes the icon click do nothing; sourceId is not read.
        final WebViewModel itemModel = this.mViewModel;
        boolean hasModel = (itemModel != null);
        if (hasModel) {
            itemModel.reload();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock, so a change during this pass schedules a
        // new one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        WebViewModel viewModel = this.mViewModel;
        String titleValue = null;
        int titleViewViewVISIBLE = 0;
        int iconViewViewINVISIBLE = 0;
        String subtitleValue = null;
        int rootLayoutVisibility = 0;
        DialogParams dialogParams = null;
        if ((dirtyFlags & 63) != 0) {
            // 49 is bits 1, 16 and 32.
            if ((dirtyFlags & 49) != 0) {
                ObservableField<String> titleField = null;

                if ((viewModel != null)) {

                    titleField = viewModel.getUrlData();
                }
                updateRegistration(0, titleField);

                if ((titleField != null)) {
                    titleValue = titleField.get();
                }
            }

            // Read only on bits 16 or 32. The state is not observed, so a different object later
            // returned by getState reaches the title bar only after setViewModel or invalidateAll.
            if ((dirtyFlags & 48) != 0) {
                if ((viewModel != null)) {
                    dialogParams = viewModel.getState();
                }

            }

            // 50 is bits 2, 16 and 32. For example, when the flag turns true it sets bit 2. Since
            // 2 & 50 is 2, the text view becomes VISIBLE and the icon GONE. Since 2 & 49 is 0, the
            // WebView is not reloaded.
            if ((dirtyFlags & 50) != 0) {
                ObservableField<Boolean> flagField = null;

                if ((viewModel != null)) {

                    flagField = viewModel.getCountdownRunning();
                }
                updateRegistration(1, flagField);

                // A null model, field or value counts as not running, which shows the icon and
                // hides the text.
                boolean countdownRunning = ViewDataBinding.safeUnbox(flagField != null ? flagField.get() : null);
                if ((dirtyFlags & 50) != 0) {
                    if (countdownRunning) {
                        dirtyFlags |= 512;
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 256;
                        dirtyFlags |= 64;
                    }
                }

                titleViewViewVISIBLE = countdownRunning ? View.VISIBLE : View.GONE;
                iconViewViewINVISIBLE = countdownRunning ? View.GONE : View.VISIBLE;
            }

            // 52 is bits 4, 16 and 32.
            if ((dirtyFlags & 52) != 0) {
                ObservableField<String> subtitleField = null;

                if ((viewModel != null)) {

                    subtitleField = viewModel.getCountdownText();
                }
                updateRegistration(2, subtitleField);

                if ((subtitleField != null)) {
                    subtitleValue = subtitleField.get();
                }
            }

            // 56 is bits 8, 16 and 32.
            if ((dirtyFlags & 56) != 0) {
                ObservableField<Boolean> payMonthFlagField = null;

                if ((viewModel != null)) {
                    payMonthFlagField = viewModel.getPayMonthFlag();
                }
                updateRegistration(3, payMonthFlagField);

                boolean payMonthFlag = ViewDataBinding.safeUnbox(payMonthFlagField != null ? payMonthFlagField.get() : null);
                if ((dirtyFlags & 56) != 0) {
                    if (payMonthFlag) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }

                // The root layout shows only when the pay-month flag is true; null means hidden.
                rootLayoutVisibility = payMonthFlag ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 48) != 0) {
            // Pushes the state into the child's variable, which is null when there is no model;
            // the child's own pass applies it.
            this.titleBinding.setViewModel(dialogParams);
        }
        if ((dirtyFlags & 56) != 0) {
            this.rootLayout.setVisibility(rootLayoutVisibility);
        }
        if ((dirtyFlags & 52) != 0) {
            // The countdown text goes to titleView, the same view whose visibility follows the
            // running flag.
            TextViewBindingAdapter.setText(this.titleView, subtitleValue);
        }
        if ((dirtyFlags & 50) != 0) {
            this.titleView.setVisibility(titleViewViewVISIBLE);
            this.iconView.setVisibility(iconViewViewINVISIBLE);
        }
        if ((dirtyFlags & 32) != 0) {
            // Attached only on a full invalidation, since the callback object is fixed.
            this.iconView.setOnClickListener(this.mCallback5);
        }
        if ((dirtyFlags & 49) != 0) {
            BindingAdapters.bindUrl(this.webView, titleValue);
        }
        // Runs the child's pending bindings last, after its view model may have been set above, so
        // the title bar reflects this pass.
        ViewDataBinding.executeBindingsOn(this.titleBinding);
    }

    static {
        // Seven slots: the root container at 0, the included title bar at 5 (inflated from
        // view_moban_titlebar), and the progress bar at 6, mapped by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"view_moban_titlebar"}, new int[]{5}, new int[]{R.layout.view_moban_titlebar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mProgressbar, 6);
    }
}
