/*
 * Binds a scrolling list of 17 included rows, each a BaseItemBinding, to a PermissionPresenter.
 * When the presenter is set or the binding is invalidated, executeBindings reads 17 SettingItem
 * values from the presenter and hands one to each row's setItemViewModel. It then has every row
 * run its own pending bindings. The parent forwards invalidation, the lifecycle owner and
 * pending-binding checks to all rows, so row state counts as part of this binding's state. A click
 * on the back image calls the presenter's dismissPanel.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.ui.listener.ClickListener;
import app.presenter.main.PermissionPresenter;
import app.presenter.main.SettingItem;
import com.dorvitro.mymanager.R;

public class NestedListBinding extends LinearBaseBinding implements ClickListener.ClickHandler {

    /**
     * Room for 21 slots, which must match the count passed to mapBindings.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(21);

    public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        // Layout slot 1, the content layout, holds 17 includes of item_rv_per_item in slots 3 to
        // 19. The name array and the layout id array must stay the same length as the index array.
        INCLUDES.setIncludes(1
                , new String[]{"item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item", "item_rv_per_item"}
                , new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19}
                , new int[]{R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item, R.layout.item_rv_per_item});
        // Slot 20 is found by id and passed to the base constructor; slot 0 is the root and slot 2
        // the back image.
        VIEW_ID_MAP.put(R.id.scroll_view, 20);
    }

    public final LinearLayoutCompat contentLayout;

    public final View.OnClickListener listener1;

    public final ImageView backImage;

    /**
     * Row fields are filled from slots in name order: rowItem1 from slot 3, rowItem10 to rowItem17
     * from slots 4 to 11, and rowItem2 to rowItem9 from slots 12 to 19. A row's number therefore
     * does not give its slot.
     */
    public final BaseItemBinding rowItem1;

    public final BaseItemBinding rowItem10;

    public final BaseItemBinding rowItem11;

    public final BaseItemBinding rowItem12;

    public final BaseItemBinding rowItem13;

    public final BaseItemBinding rowItem14;

    public final BaseItemBinding rowItem15;

    public final BaseItemBinding rowItem16;

    public final BaseItemBinding rowItem17;

    public final BaseItemBinding rowItem2;

    public final BaseItemBinding rowItem3;

    public final BaseItemBinding rowItem4;

    public final BaseItemBinding rowItem5;

    public final BaseItemBinding rowItem6;

    public final BaseItemBinding rowItem7;

    public final BaseItemBinding rowItem8;

    public final BaseItemBinding rowItem9;

    public final NestedScrollView scrollView;

    /**
     * Bit 0x1 means a new presenter and bit 0x2 means invalidateAll. The value starts with all
     * bits set, but the constructor's invalidateAll sets it to 2 before any pass.
     */
    public long dirtyFlags = -1L;

    public NestedListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, INCLUDES, VIEW_ID_MAP));
    }

    /**
     * True if this binding has dirty bits or any row has pending work. It checks its own flags
     * first under the lock, then the rows one by one, and stops at the first hit.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Rows are checked in field-name order, not slot order; the order only affects speed,
        // since any true ends the check.
        if (rowItem1.hasPendingBindings()) {
            return true;
        }
        if (rowItem10.hasPendingBindings()) {
            return true;
        }
        if (rowItem11.hasPendingBindings()) {
            return true;
        }
        if (rowItem12.hasPendingBindings()) {
            return true;
        }
        if (rowItem13.hasPendingBindings()) {
            return true;
        }
        if (rowItem14.hasPendingBindings()) {
            return true;
        }
        if (rowItem15.hasPendingBindings()) {
            return true;
        }
        if (rowItem16.hasPendingBindings()) {
            return true;
        }
        if (rowItem17.hasPendingBindings()) {
            return true;
        }
        if (rowItem2.hasPendingBindings()) {
            return true;
        }
        if (rowItem3.hasPendingBindings()) {
            return true;
        }
        if (rowItem4.hasPendingBindings()) {
            return true;
        }
        if (rowItem5.hasPendingBindings()) {
            return true;
        }
        if (rowItem6.hasPendingBindings()) {
            return true;
        }
        if (rowItem7.hasPendingBindings()) {
            return true;
        }
        if (rowItem8.hasPendingBindings()) {
            return true;
        }
        if (rowItem9.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sets only bit 0x2 here, so the next pass re-reads every presenter value and reattaches the
     * back listener. Each row is also invalidated so that the rows rebind fully.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        rowItem1.invalidateAll();
        rowItem10.invalidateAll();
        rowItem11.invalidateAll();
        rowItem12.invalidateAll();
        rowItem13.invalidateAll();
        rowItem14.invalidateAll();
        rowItem15.invalidateAll();
        rowItem16.invalidateAll();
        rowItem17.invalidateAll();
        rowItem2.invalidateAll();
        rowItem3.invalidateAll();
        rowItem4.invalidateAll();
        rowItem5.invalidateAll();
        rowItem6.invalidateAll();
        rowItem7.invalidateAll();
        rowItem8.invalidateAll();
        rowItem9.invalidateAll();
        requestRebind();
    }

    /**
     * Passes the owner to the parent first and then to each of the 17 rows, so all of them share
     * one owner.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        rowItem1.setLifecycleOwner(lifecycleOwner);
        rowItem10.setLifecycleOwner(lifecycleOwner);
        rowItem11.setLifecycleOwner(lifecycleOwner);
        rowItem12.setLifecycleOwner(lifecycleOwner);
        rowItem13.setLifecycleOwner(lifecycleOwner);
        rowItem14.setLifecycleOwner(lifecycleOwner);
        rowItem15.setLifecycleOwner(lifecycleOwner);
        rowItem16.setLifecycleOwner(lifecycleOwner);
        rowItem17.setLifecycleOwner(lifecycleOwner);
        rowItem2.setLifecycleOwner(lifecycleOwner);
        rowItem3.setLifecycleOwner(lifecycleOwner);
        rowItem4.setLifecycleOwner(lifecycleOwner);
        rowItem5.setLifecycleOwner(lifecycleOwner);
        rowItem6.setLifecycleOwner(lifecycleOwner);
        rowItem7.setLifecycleOwner(lifecycleOwner);
        rowItem8.setLifecycleOwner(lifecycleOwner);
        rowItem9.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * The base field count is 0, so no observable field is registered and this always returns
     * false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Id 2 is the only accepted variable and its value is cast to PermissionPresenter; other ids
     * return false and change nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {

            // binding variable id of the view model
            case 2:
                setViewModel((PermissionPresenter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the presenter before setting bit 0x1, so the next pass reads it. Bit 0x1 passes the
     * 0x3 test, which refreshes all 17 rows, but fails the 0x2 test, so the back listener is not
     * reattached.
     */
    public void setViewModel(PermissionPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 2, the same id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public NestedListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[20]
        );
        // Slot 0 is the root and is cast to NestedScrollView.
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (LinearLayoutCompat) bindings[1];
        this.contentLayout.setTag(null);
        this.rowItem1 = (BaseItemBinding) bindings[3];
        // Registers each row as a child binding of this one as soon as its field is assigned.
        setContainedBinding(rowItem1);
        this.rowItem10 = (BaseItemBinding) bindings[4];
        setContainedBinding(rowItem10);
        this.rowItem11 = (BaseItemBinding) bindings[5];
        setContainedBinding(rowItem11);
        this.rowItem12 = (BaseItemBinding) bindings[6];
        setContainedBinding(rowItem12);
        this.rowItem13 = (BaseItemBinding) bindings[7];
        setContainedBinding(rowItem13);
        this.rowItem14 = (BaseItemBinding) bindings[8];
        setContainedBinding(rowItem14);
        this.rowItem15 = (BaseItemBinding) bindings[9];
        setContainedBinding(rowItem15);
        this.rowItem16 = (BaseItemBinding) bindings[10];
        setContainedBinding(rowItem16);
        this.rowItem17 = (BaseItemBinding) bindings[11];
        setContainedBinding(rowItem17);
        this.rowItem2 = (BaseItemBinding) bindings[12];
        setContainedBinding(rowItem2);
        this.rowItem3 = (BaseItemBinding) bindings[13];
        setContainedBinding(rowItem3);
        this.rowItem4 = (BaseItemBinding) bindings[14];
        setContainedBinding(rowItem4);
        this.rowItem5 = (BaseItemBinding) bindings[15];
        setContainedBinding(rowItem5);
        this.rowItem6 = (BaseItemBinding) bindings[16];
        setContainedBinding(rowItem6);
        this.rowItem7 = (BaseItemBinding) bindings[17];
        setContainedBinding(rowItem7);
        this.rowItem8 = (BaseItemBinding) bindings[18];
        setContainedBinding(rowItem8);
        this.rowItem9 = (BaseItemBinding) bindings[19];
        setContainedBinding(rowItem9);
        this.backImage = (ImageView) bindings[2];
        this.backImage.setTag(null);
        setRootTag(root);
        // listener1 is built after all the views are assigned. onItemClick ignores its id, so it
        // only needs this binding as its handler.
        this.listener1 = new ClickListener(this, 1);
        // Called last, after every row field is set, because invalidateAll calls invalidateAll on
        // each row and would throw on a row that is still null.
        invalidateAll();
    }

    /**
     * Ignores rootId, so every listener built with this handler dismisses the panel. It reads the
     * presenter at click time and does nothing when it is null.
     */
    @Override
    public final void onItemClick(int rootId, View callbackArg) {
        // viewModel != null
        boolean boolean_viewModel_null = false;
        // viewModel
        PermissionPresenter viewModel = this.viewModel;

        boolean_viewModel_null = viewModel != null;
        if (boolean_viewModel_null) {


            viewModel.dismissPanel();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes made during this pass set fresh
        // bits for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SettingItem floatingWindowChecked = null;
        SettingItem storagePermissionChecked = null;
        SettingItem systemMessageNotify = null;
        SettingItem systemMessageNotifyChecked = null;
        SettingItem addShortcutChecked = null;
        SettingItem ignoreBatteryOptimizeChecked = null;
        SettingItem floatingWindow = null;
        SettingItem storagePermission = null;
        SettingItem phoneStatePermissionChecked = null;
        SettingItem addShortcut = null;
        SettingItem otherSettings = null;
        SettingItem newMessageNotifyChecked = null;
        SettingItem callNotify = null;
        SettingItem phoneStatePermission = null;
        SettingItem newMessageNotify = null;
        SettingItem callNotifyChecked = null;
        SettingItem ignoreBatteryOptimize = null;
        // The presenter is read once into a local, so both blocks use the same instance even if
        // setViewModel runs meanwhile.
        PermissionPresenter viewModel = this.viewModel;

        // With a null presenter every local stays null and the next block hands null to each row.
        // Example: setViewModel alone leaves flags at 0x1; 0x1 & 0x3 is nonzero, so the rows
        // refresh, but 0x1 & 0x2 is zero.
        if ((dirtyFlags & 0x3L) != 0) {


            if (viewModel != null) {
                // read viewModel.systemMessageNotifyChecked
                systemMessageNotifyChecked = viewModel.getSystemMessageNotifyChecked();
                // read viewModel.systemMessageNotify
                systemMessageNotify = viewModel.getSystemMessageNotify();
                // read viewModel.addShortcut
                addShortcut = viewModel.getAddShortcut();
                // read viewModel.storagePermissionChecked
                storagePermissionChecked = viewModel.getStoragePermissionChecked();
                // read viewModel.newMessageNotify
                newMessageNotify = viewModel.getNewMessageNotify();
                // read viewModel.otherSettings
                otherSettings = viewModel.getOtherSettings();
                // read viewModel.addShortcutChecked
                addShortcutChecked = viewModel.getAddShortcutChecked();
                // read viewModel.floatingWindow
                floatingWindow = viewModel.getFloatingWindow();
                // read viewModel.callNotify
                callNotify = viewModel.getCallNotify();
                // read viewModel.phoneStatePermissionChecked
                phoneStatePermissionChecked = viewModel.getPhoneStatePermissionChecked();
                // read viewModel.newMessageNotifyChecked
                newMessageNotifyChecked = viewModel.getNewMessageNotifyChecked();
                // read viewModel.floatingWindowChecked
                floatingWindowChecked = viewModel.getFloatingWindowChecked();
                // read viewModel.ignoreBatteryOptimizeChecked
                ignoreBatteryOptimizeChecked = viewModel.getIgnoreBatteryOptimizeChecked();
                // read viewModel.phoneStatePermission
                phoneStatePermission = viewModel.getPhoneStatePermission();
                // read viewModel.callNotifyChecked
                callNotifyChecked = viewModel.getCallNotifyChecked();
                // read viewModel.ignoreBatteryOptimize
                ignoreBatteryOptimize = viewModel.getIgnoreBatteryOptimize();
                // read viewModel.storagePermission
                storagePermission = viewModel.getStoragePermission();
            }
        }
        // The pairing of rows and items is fixed here, so swapping these lines moves items between
        // rows. rowItem1 gets floatingWindow, rowItem2 to rowItem9 get the Checked items, and
        // rowItem10 to rowItem17 get the plain items ending with otherSettings.
        if ((dirtyFlags & 0x3L) != 0) {

            this.rowItem1.setItemViewModel(floatingWindow);
            this.rowItem2.setItemViewModel(floatingWindowChecked);
            this.rowItem3.setItemViewModel(systemMessageNotifyChecked);
            this.rowItem4.setItemViewModel(newMessageNotifyChecked);
            this.rowItem5.setItemViewModel(callNotifyChecked);
            this.rowItem6.setItemViewModel(ignoreBatteryOptimizeChecked);
            this.rowItem7.setItemViewModel(addShortcutChecked);
            this.rowItem8.setItemViewModel(phoneStatePermissionChecked);
            this.rowItem9.setItemViewModel(storagePermissionChecked);
            this.rowItem10.setItemViewModel(systemMessageNotify);
            this.rowItem11.setItemViewModel(newMessageNotify);
            this.rowItem12.setItemViewModel(callNotify);
            this.rowItem13.setItemViewModel(ignoreBatteryOptimize);
            this.rowItem14.setItemViewModel(addShortcut);
            this.rowItem15.setItemViewModel(phoneStatePermission);
            this.rowItem16.setItemViewModel(storagePermission);
            this.rowItem17.setItemViewModel(otherSettings);
        }
        // The back listener never changes, so it is set only on bit 0x2 from invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {

            this.backImage.setOnClickListener(listener1);
        }
        // Rows are flushed on every pass, whatever the parent's flags were. Each row then runs its
        // pending bindings, including those from a new item given above.
        executeBindingsOn(rowItem1);
        executeBindingsOn(rowItem10);
        executeBindingsOn(rowItem11);
        executeBindingsOn(rowItem12);
        executeBindingsOn(rowItem13);
        executeBindingsOn(rowItem14);
        executeBindingsOn(rowItem15);
        executeBindingsOn(rowItem16);
        executeBindingsOn(rowItem17);
        executeBindingsOn(rowItem2);
        executeBindingsOn(rowItem3);
        executeBindingsOn(rowItem4);
        executeBindingsOn(rowItem5);
        executeBindingsOn(rowItem6);
        executeBindingsOn(rowItem7);
        executeBindingsOn(rowItem8);
        executeBindingsOn(rowItem9);
    }

}
