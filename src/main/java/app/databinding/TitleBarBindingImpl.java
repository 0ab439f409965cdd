/*
 * Binds a settings layout to a SettingsViewModel; the layout holds two text views, an inherited
 * title view and an included title bar layout. A full rebind attaches three click listeners and
 * shows primaryText only in 64-bit processes. A full rebind or a new model also passes the model's
 * DialogParams into the included binding. The included binding is kept in step: its pending state,
 * invalidation and lifecycle owner follow this one, and its bindings run at the end of each pass
 * here. Taps come back through onItemClick and go to the model's repair, openLogoutPage or logout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

import app.ui.listener.ClickListener;
import app.mine.viewmodel.SettingsViewModel;
import app.viewmodel.DialogParams;

public class TitleBarBindingImpl extends HeaderBaseBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;

    static {
        // Five slots cover the root, the two text views, the title view and the included layout.
        // The include is attached under root slot 0 and stored in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[]{"view_moban_titlebar"},
                new int[]{4},
                new int[]{R.layout.view_moban_titlebar});
    }

    /**
     * No views are looked up by id; all five slots come from the tagged views and the include.
     */
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 marks a new presenter and 0x2 a full rebind. The initial -1 keeps hasPendingBindings
     * true until invalidateAll runs.
     */
    public long mDirtyFlags = -1;

    // Included views
    public final app.databinding.TitleBarBinding titleBarBinding;

    public final LinearLayoutCompat container; // Root layout view

    public final TextView primaryText;
    public final TextView secondaryText;

    public final View.OnClickListener backClickListener;
    public final View.OnClickListener primaryClickListener;
    public final View.OnClickListener secondaryClickListener;

    /**
     * Instantiates a new Title bar binding.
     *
     * @param bindingComponent the binding component
     * @param view             the view
     */
    public TitleBarBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    public TitleBarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0,
                (GradientTextView) bindings[3]);

        this.titleBarBinding = (TitleBarBinding) bindings[4];
        // Registers the included binding as contained in this one.
        setContainedBinding(this.titleBarBinding);

        this.container = (LinearLayoutCompat) bindings[0];
        this.container.setTag(null);

        this.primaryText = (TextView) bindings[1];
        this.primaryText.setTag(null);

        this.secondaryText = (TextView) bindings[2];
        this.secondaryText.setTag(null);

        this.titleView.setTag(null);

        setRootTag(view);
        // The ids pick the onItemClick branch: 3 for titleView (logout), 1 for primaryText
        // (repair) and 2 for secondaryText (openLogoutPage).
        backClickListener = new ClickListener(this, 3);
        primaryClickListener = new ClickListener(this, 1);
        secondaryClickListener = new ClickListener(this, 2);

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
        if (titleBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Invalidates the included binding as well, so a single full rebind refreshes both
        // layouts.
        this.titleBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner, so both bindings use the same lifecycle owner.
        this.titleBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onItemClick(int fieldId, View view) {
        switch (fieldId) {
            case 1: {
                SettingsViewModel presenter = this.viewModel;
                if (presenter != null) {
                    presenter.repair();
                }
                break;
            }
            case 2: {
                SettingsViewModel presenter = this.viewModel;
                if (presenter != null) {
                    presenter.openLogoutPage();
                }
                break;
            }
            case 3: {
                SettingsViewModel presenter = this.viewModel;
                if (presenter != null) {
                    presenter.logout();
                }
                break;
            }
        }
    }

    /**
     * Stores the model in the inherited viewModel field and marks bit 0x1, so the next pass hands
     * its DialogParams to the included binding. It also notifies variable id 2.
     */
    public void setPresenter(SettingsViewModel presenter) {
        this.viewModel = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int fieldId, Object object) {
        // Accepts only variable id 2; other ids return false.
        if (2 == fieldId) {
            setPresenter((SettingsViewModel) object);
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

        SettingsViewModel presenter = this.viewModel;

        // Binding value
        DialogParams viewModel = null;
        boolean visibleSettings = false; // shown only on 64-bit processes
        if ((dirty & 0x2L) != 0L) {
            // Process.is64Bit is checked only on a full rebind, so setting a new presenter does
            // not recompute primaryText's visibility.
            visibleSettings = android.os.Process.is64Bit();
            if ((dirty & 0x2L) != 0L) {
                if (visibleSettings) {
                    dirty |= 0x8L;
                } else {
                    dirty |= 0x4L;
                }
            }
        }
        // Runs for a new presenter or a full rebind. With a null presenter, the included binding
        // receives null.
        if ((dirty & 0x3L) != 0L) {
            if (presenter != null) {
                viewModel = presenter.getDialogModel();
            }
        }

        if ((dirty & 0x3L) != 0L) {
            this.titleBarBinding.setViewModel(viewModel);
        }

        // The listener wiring and the 64-bit visibility rule are applied only on a full rebind;
        // setting a presenter leaves them untouched.
        if ((dirty & 0x2L) != 0L) {
            this.primaryText.setOnClickListener(primaryClickListener);
            this.primaryText.setVisibility(visibleSettings ? View.VISIBLE : View.GONE);

            this.secondaryText.setOnClickListener(secondaryClickListener);

            this.titleView.setOnClickListener(backClickListener);
        }

        // Runs the included binding's pending work in this same pass, so the DialogParams just
        // passed in are shown without a separate pass.
        ViewDataBinding.executeBindingsOn(this.titleBarBinding);
    }

}
