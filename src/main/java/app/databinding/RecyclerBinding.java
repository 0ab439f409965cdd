/*
 * Binds a single RecyclerView to an ItemStateModel, applying the model's layout manager, adapter,
 * scroll listener, loading flag and retry callback. Four observable fields each own a dirty bit: 1
 * the layout manager, 2 the scroll listener, 4 the adapter and 8 the loading flag. Bit 16 marks a
 * new model and 32 a full invalidation. executeBindings reads only the fields whose bits are set
 * and keeps the registrations pointed at the current model. It then applies the results in a fixed
 * order, ending with the layout manager.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.list.model.ItemStateModel;
import app.list.model.ListItem;
import app.list.model.ScrollListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RecyclerBinding extends ModelBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;

    public static final SparseIntArray sViewsWithIds;

    /**
     * The binding's only view and also the layout root, taken from slot 0 of the one-slot array.
     */
    public final RecyclerView recyclerView;

    public long mDirtyFlags = -1L;

    /**
     * The last scroll listener this binding added, kept so it can be removed before another is
     * added; null when none is attached.
     */
    private ScrollListener mOldScrollListener;

    public RecyclerBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    public RecyclerBinding(DataBindingComponent bindingComponent, View view, Object[] args) {
        // Four observed fields, one for each registration slot from 0 to 3.
        super(bindingComponent, view, 4);
        this.recyclerView = (RecyclerView) args[0];
        this.recyclerView.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 alone satisfies all five masks in executeBindings: 48, 49, 50, 52 and 56.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow executeBindings: 0 the layout manager, 1 the scroll listener from getState,
        // 2 the adapter, 3 the loading flag from isLoading.
        switch (localFieldId) {
            case 0:
                return onChangeLayoutManager((ObservableField) object, fieldId);
            case 1:
                return onChangeScrollListener((ObservableField) object, fieldId);
            case 2:
                return onChangeAdapter((ObservableField) object, fieldId);
            case 3:
                return onChangeEmpty((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeAdapter(ObservableField<RecyclerView.Adapter<ListItem>> observableField, int fieldId) {
        // Only a whole-value change (field id 0) counts.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    public final boolean onChangeLayoutManager(ObservableField<RecyclerView.LayoutManager> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    public final boolean onChangeScrollListener(ObservableField<ScrollListener> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeEmpty(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;

        // Variable id 3 is the item model; other ids are rejected.
        if (3 == variableId) {
            setModel((ItemStateModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(ItemStateModel model) {
        this.viewModel = model;
        synchronized (this) {
            // Bit 16 makes the next pass re-read every field of the new model, including the
            // unobserved retry callback.
            this.mDirtyFlags |= 16;
        }
        // Property id 3 matches the id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a change arriving during the pass
            // sets fresh bits and schedules another.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ItemStateModel itemModel = this.viewModel;
        RecyclerView.Adapter<ListItem> adapterValue = null;
        Function0<Unit> listener = null;
        RecyclerView.LayoutManager layoutManagerValue = null;
        ScrollListener scrollListenerValue = null;
        boolean loading = false;
        if ((dirtyFlags & 63) != 0) {

            // The retry callback is a plain value rather than an observable, so it is re-read only
            // on bits 16 or 32.
            if ((dirtyFlags & 48) != 0) {
                if ((itemModel != null)) {
                    listener = itemModel.getOnRetry();
                }
            }

            if ((dirtyFlags & 49) != 0) {
                ObservableField<RecyclerView.LayoutManager> layoutManagerField = null;

                if ((itemModel != null)) {

                    layoutManagerField = itemModel.getLayoutManager();
                }
                // Keeps slot 0 on the current model's field; passing null unregisters the slot.
                updateRegistration(0, layoutManagerField);

                if ((layoutManagerField != null)) {
                    layoutManagerValue = layoutManagerField.get();
                }
            }

            // 50 is bits 2, 16 and 32. For example, a new scroll listener sets bit 2. Since 2 & 50
            // is 2, only the listener swap below runs. The adapter (mask 52) and the layout
            // manager (mask 49) are left as they are.
            if ((dirtyFlags & 50) != 0) {
                ObservableField<ScrollListener> scrollListenerField = null;

                if ((itemModel != null)) {

                    scrollListenerField = itemModel.getState();
                }
                updateRegistration(1, scrollListenerField);

                if ((scrollListenerField != null)) {
                    scrollListenerValue = scrollListenerField.get();
                }
            }

            if ((dirtyFlags & 52) != 0) {
                ObservableField<RecyclerView.Adapter<ListItem>> adapterField = null;

                if ((itemModel != null)) {

                    adapterField = itemModel.getAdapter();
                }
                updateRegistration(2, adapterField);

                if ((adapterField != null)) {
                    adapterValue = adapterField.get();
                }
            }

            if ((dirtyFlags & 56) != 0) {
                ObservableField<Boolean> loadingField = null;

                if ((itemModel != null)) {
                    loadingField = itemModel.isLoading();
                }
                updateRegistration(3, loadingField);

                // A null model, field or value unboxes to false.
                loading = ViewDataBinding.safeUnbox(loadingField != null ? loadingField.get() : null);
            }
        }
        if ((dirtyFlags & 48) != 0) {
            // Receives null when there is no model or no retry callback.
            BindingAdapters.bindCallback(this.recyclerView, listener);
        }
        if ((dirtyFlags & 50) != 0) {
            // Replaces the previously added listener; a null value leaves none attached.
            if (mOldScrollListener != null) {
                this.recyclerView.removeOnScrollListener(mOldScrollListener);
            }
            if (scrollListenerValue != null) {
                this.recyclerView.addOnScrollListener(scrollListenerValue);
            }
            mOldScrollListener = scrollListenerValue;
        }
        if ((dirtyFlags & 56) != 0) {
            // Receives false whenever the loading field or its value is missing.
            BindingAdapters.bindEmpty(this.recyclerView, loading);
        }
        if ((dirtyFlags & 52) != 0) {
            // A null adapter, from a missing model or field, is passed straight to the view.
            this.recyclerView.setAdapter(adapterValue);
        }
        if ((dirtyFlags & 49) != 0) {
            // Applied after the adapter in the same pass; null is passed through when the model or
            // field is missing.
            this.recyclerView.setLayoutManager(layoutManagerValue);
        }
    }

    static {
        // No includes and no id-only views: the single view is taken from its tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
