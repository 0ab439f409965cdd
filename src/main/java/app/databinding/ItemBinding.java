/*
 * Binds a three-view list item (container, icon, title) to a TipViewModel. The model's icon and
 * title observable fields are copied into the ImageView and TextView, and a click on the container
 * runs the model's confirm callback. Field changes and setItemModel OR bits into mDirtyFlags and
 * request a rebind, and executeBindings consumes those bits to refresh only the affected views.
 * Bit 1 is the icon field, 2 the title field, 4 a new model and 8 a full invalidation.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.ClickListener;
import app.ui.listener.ClickListener.ClickHandler;
import app.mine.viewmodel.TipViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ItemBinding extends BasePreviewBinding implements ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because all three slots are filled from tagged views; no view is mapped by id alone.
     */
    public static final SparseIntArray sViewsWithIds = null;

    public final LinearLayout container;

    public final ImageView icon;

    public final TextView title;

    public final View.OnClickListener clickListener;

    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 8.
     */
    public long mDirtyFlags = -1L;

    public ItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    public ItemBinding(DataBindingComponent bindingComponent, View view, Object[] args) {
        // Two observed fields: the icon in slot 0 and the title in slot 1.
        super(bindingComponent, view, 2);
        this.container = (LinearLayout) args[0];
        this.container.setTag((Object) null);
        this.icon = (ImageView) args[1];
        this.icon.setTag((Object) null);
        this.title = (TextView) args[2];
        this.title.setTag((Object) null);
        setRootTag(view);
        // Source id 1 is the only click source, so onItemClick ignores sourceId.
        this.clickListener = new ClickListener(this, 1);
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
            // Bit 8 alone matches masks 0xd, 0xe and 0x8, so every view and the click listener are
            // rebound.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the registration slot used in executeBindings; any other slot reports no
        // change.
        switch (localFieldId) {
            case 0:
                return onChangeIcon((ObservableField) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeTitle(ObservableField<String> observableField, int fieldId) {
        // Only a whole-value change (field id 0) marks the title dirty.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeIcon(ObservableField<Drawable> observableField, int fieldId) {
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

        // Variable id 1 is the item model; other ids are rejected with false.
        if (1 == variableId) {
            setItemModel((TipViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItemModel(TipViewModel model) {
        // Stored in the inherited previewViewModel field, which executeBindings and onItemClick
        // read.
        this.previewViewModel = model;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Property id 1 matches the id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg0) {

        // Either the model or its callback may be null; in both cases the click does nothing.
        final TipViewModel itemModel = this.previewViewModel;
        boolean moduleEnabled = (itemModel != null);
        if (moduleEnabled) {
            Function0<Unit> onConfirm = itemModel.getOnConfirm();
            boolean notNull = (onConfirm != null);
            if (notNull) {
                onConfirm.invoke();
            }
        }

    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock, so an update racing with this pass sets
        // new bits and schedules another pass rather than being dropped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        TipViewModel itemModel = this.previewViewModel;
        Drawable iconValue = null;
        String titleValue = null;
        if ((0xf & dirtyFlags) != 0) {

            // 0xd is bits 1, 4 and 8. For example, a title change alone sets bit 2. That fails
            // this test and passes the 0xe test, so only the text is rewritten.
            if ((dirtyFlags & 0xd) != 0) {
                ObservableField<Drawable> iconField = null;
                if ((itemModel != null)) {
                    iconField = itemModel.getIcon();
                }
                // Moves slot 0 to the current model's icon field; a null field unregisters the
                // slot.
                updateRegistration(0, iconField);

                if ((iconField != null)) {
                    iconValue = iconField.get();
                }
            }

            if ((dirtyFlags & 0xe) != 0) {
                ObservableField<String> titleField = null;
                if ((itemModel != null)) {
                    titleField = itemModel.getTitle();
                }
                updateRegistration(1, titleField);
                if ((titleField != null)) {
                    titleValue = titleField.get();
                }
            }
        }
        // Set only on a full invalidation, since the listener object itself never changes.
        if ((dirtyFlags & 0x8L) != 0) {
            this.container.setOnClickListener(this.clickListener);
        }
        if ((0xd & dirtyFlags) != 0) {
            // A null drawable, from a missing model or icon, clears the image.
            ImageViewBindingAdapter.setImageDrawable(this.icon, iconValue);
        }
        if ((dirtyFlags & 0xe) != 0) {
            TextViewBindingAdapter.setText(this.title, titleValue);
        }
    }
}
