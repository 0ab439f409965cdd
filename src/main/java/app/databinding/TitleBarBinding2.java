/*
 * Binds a title bar to a ListenerViewModel through two click listeners: the title view calls
 * confirm and tvLabel calls cancel. Nothing is observed, so the only binding work is attaching the
 * listeners after invalidateAll, and each click reads titleViewModel at that moment and does
 * nothing if it is null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.click.ClickListener;
import app.viewmodel.ListenerViewModel;

import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class TitleBarBinding2 extends BaseTitleBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 3 and 4 are found by id and passed to the superclass; slots 0 to 2 come from binding
     * tags.
     */
    public static final SparseIntArray sViewsWithIds;

    public final RelativeLayout mboundView0;
    public final GradientTextView titleView;
    public final TextView tvLabel;
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback2;

    /**
     * Bits: 1 titleViewModel replaced, 2 full invalidate; starts at -1 until the constructor's
     * invalidateAll sets 2.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_left, 3);
        sViewsWithIds.put(R.id.tv_update, 4);
    }

    public TitleBarBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public TitleBarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, since this binding makes no updateRegistration calls.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                , (TextView) bindings[4]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView = (GradientTextView) bindings[1];
        this.titleView.setTag(null);
        this.tvLabel = (TextView) bindings[2];
        this.tvLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new app.click.ClickListener(this, 2);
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    /**
     * With no observed fields there is nothing to react to; every call returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return false;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setTitleViewModel((ListenerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 1, but executeBindings acts only on bit 2, so a new model causes no view writes;
     * the listeners read the field at click time and use it anyway.
     */
    public void setTitleViewModel(ListenerViewModel titleViewModel) {
        this.titleViewModel = titleViewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Source 1 calls confirm and 2 calls cancel; a null model drops the click.
     */
    @Override
    public final void onClick(int sourceId, View clickView) {
        // Handle all clicks
        switch (sourceId) {
            case 1: {
                ListenerViewModel listenerViewModel = titleViewModel;
                // titleViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (listenerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    listenerViewModel.confirm();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // titleViewModel
                ListenerViewModel listenerViewModel = titleViewModel;
                // titleViewModel != null
                final boolean playerViewModelJavaLangObjectNull = (listenerViewModel) != (null);
                if (playerViewModelJavaLangObjectNull) {
                    listenerViewModel.cancel();
                }
                break;
            }
        }
    }

    /**
     * Only bit 2, set by invalidateAll, does work; a pass triggered by setTitleViewModel alone
     * finds bit 1 and writes nothing.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x2L) != 0) {
            this.titleView.setOnClickListener(this.mCallback1);
            this.tvLabel.setOnClickListener(this.mCallback2);
        }
    }
}
