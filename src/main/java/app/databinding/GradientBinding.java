/*
 * Binds an ad web layout to an AdWebViewModel. The model's launch-failed flag controls the
 * gradient layout's visibility, its web URL is loaded into the WebView, and a click on the title
 * view calls openAdApp. Each observable change or setViewModel call ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the views
 * whose masks they hit. Bit 1 is the launch-failed field, 2 the URL field, 4 a new view model and
 * 8 a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ui.listener.ClickListener;
import app.ui.listener.ClickListener.ClickHandler;
import app.viewmodel.AdWebViewModel;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientLinearlayout;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class GradientBinding extends GradientLayoutBinding implements ClickHandler {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 4 to 8 of the nine-slot bindings array to views found by id; slots 0 to 3 are
     * the tagged views whose tags the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout rootLayout;
    public final GradientTextView titleView;
    public final View.OnClickListener mCallback1;
    /**
     * Pending-update bits. The constructor sets them to -1, and its final invalidateAll call
     * replaces that with 8, so the first pass binds everything, including the click listener.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.middle, 4);
        sViewsWithIds.put(R.id.delect, 5);
        sViewsWithIds.put(R.id.sure, 6);
        sViewsWithIds.put(R.id.xinizai, 7);
        sViewsWithIds.put(R.id.delectdata, 8);
    }

    public GradientBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public GradientBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the count of observed fields, then hands over the views by slot: 3 the
        // gradient layout, 1 the WebView, and the id-mapped views from 4 to 8.
        super(bindingComponent, root, 2, (GradientLinearlayout) bindings[3], (ImageView) bindings[8], (ImageView) bindings[5], (LinearLayout) bindings[6], (RelativeLayout) bindings[4], (TextView) bindings[7], (WebView) bindings[1]);
        this.mDirtyFlags = -1;
        this.gradientLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (GradientTextView) bindings[2];
        this.titleView.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        // Source id 1 comes back to onItemClick, which does not read it because this is the only
        // click callback.
        this.mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any change until the next executeBindings clears the bits.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. Bit 8 alone matches masks 13 and 14 and the 8 check, so
            // all three views are refreshed.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the launch-failed field and slot 1 the web URL field, as registered in
        // executeBindings. A true result makes the framework request a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeLoading((ObservableField) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeTitle(ObservableField<String> observableField, int fieldId) {
        // Only a whole-value change (field id 0) counts; other property ids are ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeLoading(ObservableField<Boolean> observableField, int fieldId) {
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
        // Variable id 2 is the view model; any other id returns false so the caller knows it was
        // not accepted.
        if (2 == variableId) {
            setViewModel((AdWebViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(AdWebViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Notifies observers of property 2, the same id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg0) {
        // Reads the view model at click time; a null view model makes the click do nothing.
        AdWebViewModel viewModel = this.mViewModel;
        boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            viewModel.openAdApp();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock. Changes that arrive while views are
        // being updated then set fresh bits and trigger another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AdWebViewModel viewModel = this.mViewModel;
        String titleValue = null;
        int gradientLayoutVisibility = 0;
        if ((dirtyFlags & 15) != 0) {
            // Mask 13 is bits 1, 4 and 8: the flag changed, the model changed, or everything was
            // invalidated. For example, dirty value 1 enters here but fails the mask-14 test, so
            // the WebView is not reloaded.
            if ((dirtyFlags & 13) != 0) {
                ObservableField<Boolean> launchFailedField = null;
                if (viewModel != null) {
                    launchFailedField = viewModel.getLaunchFailed();
                }
                // Points slot 0 at the current model's field, so an old model's field stops
                // triggering updates; a null field unregisters the slot.
                updateRegistration(0, launchFailedField);

                // A null model, field or value unboxes to false, which hides the gradient layout.
                boolean launchFailed = ViewDataBinding.safeUnbox(launchFailedField != null ? launchFailedField.get() : null);
                if ((dirtyFlags & 13) != 0) {
                    if (launchFailed) {
                        dirtyFlags |= 32;
                    } else {
                        dirtyFlags |= 16;
                    }
                }

                gradientLayoutVisibility = launchFailed ? View.VISIBLE : View.GONE;
            }

            // Mask 14 is bits 2, 4 and 8.
            if ((dirtyFlags & 14) != 0) {
                ObservableField<String> titleField = null;
                if (viewModel != null) {
                    titleField = viewModel.getWebUrl();
                }
                updateRegistration(1, titleField);

                if (titleField != null) {
                    titleValue = titleField.get();
                }
            }
        }
        if ((dirtyFlags & 13) != 0) {
            this.gradientLayout.setVisibility(gradientLayoutVisibility);
        }
        // Runs only on the first pass or after invalidateAll, because the listener object never
        // changes.
        if ((dirtyFlags & 8) != 0) {
            this.titleView.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 14) != 0) {
            // Receives null when there is no view model or no URL.
            BindingAdapters.bindUrl(this.webView, titleValue);
        }
    }
}
