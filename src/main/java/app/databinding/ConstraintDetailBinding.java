/*
 * Binds a layout to an AboutViewModel. The model's observable version string goes into nameText,
 * its status bar height goes to mBottomDivider through BindingAdapters.setStatusBarHeight, and
 * five views get click listeners that call model actions. Three dirty bits drive executeBindings:
 * 0x1 when the observed version field changes, 0x2 when a new model is set, and 0x4 from
 * invalidateAll. Each bit re-runs only the blocks whose masks include it. Click handlers read
 * mViewModel at click time and do nothing while it is null.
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
import app.mine.viewmodel.AboutViewModel;
import com.dorvitro.mymanager.R;

public class ConstraintDetailBinding extends ImageBaseBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Views found by id take slots 8 to 10, and the constructor also reads slots 0 to 7, so the 11
     * slots passed to mapBindings cover 0 to 10.
     */
    public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.rightBtn, 8);
        VIEW_ID_MAP.put(R.id.titleView, 9);
        VIEW_ID_MAP.put(R.id.line, 10);
    }

    public final TextView countText;

    public final TextView nameText;

    public final ConstraintLayout rootLayout;

    public final TextView dateText;

    /**
     * Each listener carries the id that onItemClick switches on: 1 is the version click, 2 and 4
     * show the agreement, and 3 and 5 show the privacy text.
     */
    public final View.OnClickListener listener5;

    public final View.OnClickListener listener3;

    public final View.OnClickListener listener4;

    public final View.OnClickListener listener1;

    public final View.OnClickListener listener2;

    public final TextView timeText;

    public final TextView typeText;

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4. That value
     * still matches the 0x7, 0x6 and 0x4 masks, so the first pass sets the text, the status bar
     * height and the listeners.
     */
    public long dirtyFlags = -1L;

    public ConstraintDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        requestRebind();
    }


    /**
     * Local field 0 is the version ObservableField that executeBindings registers with
     * updateRegistration(0, ...); other local ids are ignored.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeName((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 0x1 only for fieldId 0 and returns true to report the change; any other fieldId
     * leaves the flags alone and returns false.
     */
    public final boolean onChangeName(ObservableField<String> name, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {

            // binding variable id of the view model
            case 2:
                setViewModel((AboutViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model before setting bit 0x2, so the next executeBindings reads the new one. Bit
     * 0x2 re-reads the version and the status bar height but leaves the listeners alone, since
     * they fetch mViewModel on each click.
     */
    public void setViewModel(AboutViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public ConstraintDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 1 gives room for the one observable field, registered at local id 0.
        super(bindingComponent, root, 1
                , (ImageView) bindings[8]
                , (ImageView) bindings[2]
                , (View) bindings[10]
                , (TextView) bindings[9]
                , (View) bindings[1]
        );
        this.mIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.countText = (TextView) bindings[5];
        this.countText.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.dateText = (TextView) bindings[4];
        this.dateText.setTag(null);
        this.timeText = (TextView) bindings[6];
        this.timeText.setTag(null);
        this.typeText = (TextView) bindings[7];
        this.typeText.setTag(null);
        this.mBottomDivider.setTag(null);
        setRootTag(root);
        this.listener5 = new ClickListener(this, 5);
        this.listener3 = new ClickListener(this, 3);
        this.listener4 = new ClickListener(this, 4);
        this.listener1 = new ClickListener(this, 1);
        this.listener2 = new ClickListener(this, 2);
        // Runs last so that the first scheduled pass finds every view and listener field already
        // assigned.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int rootId, View callbackArg) {
        switch (rootId) {
            case 1: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                AboutViewModel viewModel = mViewModel;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onVersionClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                AboutViewModel viewModel = mViewModel;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.showAgreement();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                AboutViewModel viewModel = mViewModel;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.showPrivacy();
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                AboutViewModel viewModel = mViewModel;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.showAgreement();
                }
                break;
            }
            case 5: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                AboutViewModel viewModel = mViewModel;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.showPrivacy();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelStatusBarHeight = 0;
        AboutViewModel viewModel = mViewModel;
        java.lang.String viewModelVersionGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelVersion = null;

        // Example: a version change alone leaves 0x1. That passes this 0x7 test but fails the 0x6
        // and 0x4 tests, so only nameText is rewritten.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.version
                viewModelVersion = viewModel.getVersion();
            }
            // Registration happens on every 0x7 pass, which keeps local id 0 tied to the current
            // model's version field rather than to an earlier model's.
            updateRegistration(0, viewModelVersion);


            if (viewModelVersion != null) {
                // read viewModel.version.get()
                viewModelVersionGet = viewModelVersion.get();
            }
        }
        // The status bar height stays 0 when no model is set.
        if ((dirtyFlags & 0x6L) != 0) {


            if (viewModel != null) {
                // read viewModel.statusBarHeight
                viewModelStatusBarHeight = viewModel.getStatusBarHeight();
            }
        }
        // Listeners are attached only on the invalidateAll bit because the listener objects never
        // change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mIcon.setOnClickListener(this.listener1);
            this.countText.setOnClickListener(this.listener3);
            this.dateText.setOnClickListener(this.listener2);
            this.timeText.setOnClickListener(this.listener4);
            this.typeText.setOnClickListener(this.listener5);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, viewModelVersionGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            BindingAdapters.setStatusBarHeight(this.mBottomDivider, viewModelStatusBarHeight);
        }
    }

}
