/*
 * Binds a BeautyViewModel to a page of rows, icons and a title, showing or hiding parts of it from
 * four observable booleans and turning seven clickable views into view-model calls. Boolean
 * changes and a new model only set bits in mDirtyFlags and request a rebind. executeBindings reads
 * and clears those bits, re-registers the fields it recomputes, and applies text and visibility
 * only where bits are set. Click listeners are created once with fixed ids and route back through
 * onItemClick, which looks up the current model when the click happens.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.beauty.viewmodel.BeautyViewModel;
import app.ui.listener.ClickListener;

import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class MainPageBinding2 extends BeautyPageBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout rootLayout2;
    public final TextView titleText;
    public final RelativeLayout firstRow;
    public final TextView secondaryText;
    public final LinearLayout container;
    public final GradientTextView actionButton;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final RelativeLayout settingsRow;
    public final LinearLayoutCompat statusBar;
    /**
     * Bit 1 is the float-visible field, 2 the VIP field, 4 the first-init field, 8 the
     * camera-granted field, 16 a new view model and 32 a full invalidate. The constructor's
     * invalidateAll replaces the starting -1 with 32.
     */
    public long mDirtyFlags = -1L;
    public final View.OnClickListener settingsClickListener;
    public final View.OnClickListener actionClickListener;
    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    public final View.OnClickListener thirdClickListener;
    public final View.OnClickListener fourthClickListener;
    public final View.OnClickListener fifthClickListener;

    static {
        // Each entry maps a layout view id to its slot in the bindings array, so mapBindings puts
        // views found by id rather than by binding tag into slots 11 to 17.
        sViewsWithIds.put(2131362264, 11);
        sViewsWithIds.put(2131362396, 12);
        sViewsWithIds.put(2131362554, 13);
        sViewsWithIds.put(2131362346, 14);
        sViewsWithIds.put(2131362347, 15);
        sViewsWithIds.put(2131362615, 16);
        sViewsWithIds.put(2131362616, 17);
    }

    public MainPageBinding2(DataBindingComponent bindingComponent, View root) {
        // 18 is the size of the bindings array: slots 0 to 10 are found by tag, and 11 to 17 come
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    public MainPageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable fields, local ids 0 to 3; the views cast here are
        // handed to BeautyPageBinding.
        super(bindingComponent, root, 4, (GLSurfaceView)bindings[11], (TextView)bindings[14], (TextView)bindings[15], (RelativeLayout)bindings[7], (RelativeLayout)bindings[12], (RelativeLayout)bindings[13], (TextView)bindings[16], (TextView)bindings[17]);
        this.rootLayout2 = (ConstraintLayout)bindings[0];
        this.rootLayout2.setTag(null);
        this.titleText = (TextView)bindings[1];
        this.titleText.setTag(null);
        this.firstRow = (RelativeLayout)bindings[10];
        this.firstRow.setTag(null);
        this.secondaryText = (TextView)bindings[2];
        this.secondaryText.setTag(null);
        this.container = (LinearLayout)bindings[3];
        this.container.setTag(null);
        this.actionButton = (GradientTextView)bindings[4];
        this.actionButton.setTag(null);
        this.iconOne = (ImageView)bindings[5];
        this.iconOne.setTag(null);
        this.iconTwo = (ImageView)bindings[6];
        this.iconTwo.setTag(null);
        this.settingsRow = (RelativeLayout)bindings[8];
        this.settingsRow.setTag(null);
        this.statusBar = (LinearLayoutCompat)bindings[9];
        this.statusBar.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Each listener carries the id that onItemClick switches on. executeBindings attaches them
        // so that titleText sends 1, secondaryText 2, actionButton 3, iconOne 4, iconTwo 5,
        // settingsRow 6 and firstRow 7.
        this.settingsClickListener = new ClickListener(this, 6);
        this.actionClickListener = new ClickListener(this, 3);
        this.firstClickListener = new ClickListener(this, 1);
        this.secondClickListener = new ClickListener(this, 7);
        this.thirdClickListener = new ClickListener(this, 5);
        this.fourthClickListener = new ClickListener(this, 4);
        this.fifthClickListener = new ClickListener(this, 2);
        // Bit 32 is in every mask in executeBindings, so the first pass reads all four booleans
        // and attaches all seven listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has work; the read is locked like every write to
        // the mask.
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 alone selects every block in executeBindings, so assigning it is enough.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow executeBindings: 0 float visible, 1 VIP state, 2 first init, 3 camera
        // granted. Case 0 drops out of the switch into the float-visible handler, and unknown ids
        // return false.
        switch (localFieldId) {
            default:
                return false;
            case 3:
                return onChangeViewModelCameraGranted((ObservableField<Boolean>)object, fieldId);
            case 2:
                return onChangeViewModelFirstInit((ObservableField<Boolean>)object, fieldId);
            case 1:
                return onChangeViewModelVipState((ObservableField<Boolean>)object, fieldId);
            case 0:
        }
        return onChangeViewModelFloatVisible((ObservableField<Boolean>)object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 2, the view model, is accepted; other ids return false as unhandled.
        if (2 == variableId) {
            setViewModel((BeautyViewModel)variable);
            return true;
        }
        return false;
    }

    /**
     * Local id 2. A whole-value change (fieldId 0) sets bit 4, which refreshes settingsRow through
     * the 0x34 block; other property ids are ignored.
     */
    public final boolean onChangeViewModelFirstInit(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 1: bit 2 drives the 0x32 block, which sets firstRow and statusBar together.
     */
    public final boolean onChangeViewModelVipState(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 3: bit 8 drives the 0x38 block, which sets container and rootLayout.
     */
    public final boolean onChangeViewModelCameraGranted(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 0: bit 1 drives the 0x31 block, which picks the title string.
     */
    public final boolean onChangeViewModelFloatVisible(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 16 is in all four field masks, so a new model refreshes every view and moves the four
     * registrations to its fields. With a null model, every boolean reads as false.
     */
    public void setViewModel(BeautyViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Each case reads this.viewModel at click time and does nothing when it is null, so clicks
        // before setViewModel are ignored; ids outside 1 to 7 return at once.
        BeautyViewModel beautyViewModel;
        boolean bool = false;
        switch (sourceId) {
            default:
                return;
            case 7:
                beautyViewModel = this.viewModel;
                if (beautyViewModel != null)
                    bool = true;
                if (bool) {
                    beautyViewModel.clearFirstInit();
                    return;
                }
                return;
            case 6:
                beautyViewModel = this.viewModel;
                if (beautyViewModel != null)
                    bool = true;
                if (bool) {
                    beautyViewModel.dismissTip();
                    return;
                }
                return;
            case 5:
                beautyViewModel = this.viewModel;
                if (beautyViewModel != null)
                    bool = true;
                if (bool) {
                    beautyViewModel.switchCamera();
                    return;
                }
                return;
            case 4:
                beautyViewModel = this.viewModel;
                if (beautyViewModel != null)
                    bool = true;
                if (bool) {
                    beautyViewModel.refreshData();
                    return;
                }
                return;
            case 3:
                beautyViewModel = this.viewModel;
                if (beautyViewModel != null)
                    bool = true;
                if (bool) {
                    beautyViewModel.requestCameraPermissionWithRetry();
                    return;
                }
                return;
            case 2:
                beautyViewModel = this.viewModel;
                if (beautyViewModel != null)
                    bool = true;
                if (bool) {
                    beautyViewModel.applyToWeChat();
                    return;
                }
                return;
            case 1:
                beautyViewModel = this.viewModel;
                if (beautyViewModel != null)
                    bool = true;
                if (bool)
                    beautyViewModel.toggleFloatView();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The mask is copied and cleared under the lock, so changes arriving during the update set
        // new bits and trigger another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BeautyViewModel beautyViewModel = this.viewModel;
        int statusBarVisibility;
        int firstRowVisibility;
        int settingsRowVisibility;
        int containerVisibility;
        int titleTextRes;
        // 0x3F covers all six bits; with none set, nothing is read and no view is touched.
        if ((dirtyFlags & 0x3FL) != 0L) {
            long floatVisibleFlags = dirtyFlags & 0x31L;
            if (floatVisibleFlags != 0L) {
                ObservableField<Boolean> floatVisibleField;
                if (beautyViewModel != null) {
                    floatVisibleField = beautyViewModel.getFloatVisible();
                } else {
                    floatVisibleField = null;
                }
                // Registering under local id 0 replaces the earlier float-visible registration; a
                // null field only drops it.
                updateRegistration(0, floatVisibleField);
                // safeUnbox turns a null Boolean into false, so a missing model, field or value
                // all count as false.
                boolean floatVisible = safeUnbox(floatVisibleField != null ? floatVisibleField.get() : null);
                if (floatVisibleFlags != 0L)
                    dirtyFlags |= floatVisible ? 0x200L : 0x100L;
                // Example: floatVisible true picks the first string resource for titleText; false
                // or null picks the second.
                titleTextRes = floatVisible ? 2131886414 : 2131886898;
            } else {
                titleTextRes = 0;
            }
            long vipStateFlags = dirtyFlags & 0x32L;
            if (vipStateFlags != 0L) {
                ObservableField<Boolean> vipStateField;
                if (beautyViewModel != null) {
                    vipStateField = beautyViewModel.getVipState();
                } else {
                    vipStateField = null;
                }
                updateRegistration(1, vipStateField);
                boolean vipState = safeUnbox(vipStateField != null ? vipStateField.get() : null);
                if (vipStateFlags != 0L) {
                    if (vipState) {
                        dirtyFlags |= 128L;
                    } else {
                        dirtyFlags |= 64L;
                    }
                    if (vipState) {
                        vipStateFlags = 32768L;
                    } else {
                        vipStateFlags = 16384L;
                    }
                    dirtyFlags |= vipStateFlags;
                }
                // The two views are exclusive: a VIP state of true shows statusBar and hides
                // firstRow, and false does the reverse, so after this block is applied exactly one
                // of them is visible.
                statusBarVisibility = vipState ? View.VISIBLE : View.GONE;
                firstRowVisibility = vipState ? View.GONE : View.VISIBLE;
            } else {
                // These zero defaults are never applied, because each setter below uses the same
                // mask that skipped the computation.
                statusBarVisibility = 0;
                firstRowVisibility = 0;
            }
            long firstInitFlags = dirtyFlags & 0x34L;
            if (firstInitFlags != 0L) {
                ObservableField<Boolean> firstInitField;
                if (beautyViewModel != null) {
                    firstInitField = beautyViewModel.getFirstInit();
                } else {
                    firstInitField = null;
                }
                updateRegistration(2, firstInitField);
                boolean firstInit = safeUnbox(firstInitField != null ? firstInitField.get() : null);
                if (firstInitFlags != 0L)
                    dirtyFlags |= firstInit ? 0x2000L : 0x1000L;
                // settingsRow is shown only while firstInit is true, and tapping it sends id 6.
                settingsRowVisibility = !firstInit ? View.GONE : View.VISIBLE;
            } else {
                settingsRowVisibility = 0;
            }
            long cameraGrantedFlags = dirtyFlags & 0x38L;
            if (cameraGrantedFlags != 0L) {
                ObservableField<Boolean> cameraGrantedField;
                if (beautyViewModel != null) {
                    cameraGrantedField = beautyViewModel.getCameraGranted();
                } else {
                    cameraGrantedField = null;
                }
                updateRegistration(3, cameraGrantedField);
                boolean cameraGranted = safeUnbox(cameraGrantedField != null ? cameraGrantedField.get() : null);
                if (cameraGrantedFlags != 0L)
                    dirtyFlags |= cameraGranted ? 2048L : 1024L;
                // container and rootLayout share this value, so when cameraGranted is false or
                // null, both are GONE.
                containerVisibility = cameraGranted ? View.VISIBLE : View.GONE;
            } else {
                containerVisibility = 0;
            }
        } else {
            containerVisibility = 0;
            settingsRowVisibility = 0;
            statusBarVisibility = 0;
            firstRowVisibility = 0;
            titleTextRes = 0;
        }
        // Listeners are set only on a full invalidate. They are final, and onItemClick reads the
        // model at click time, so a new model needs no rewiring.
        if ((dirtyFlags & 0x20L) != 0L) {
            this.titleText.setOnClickListener(this.firstClickListener);
            this.firstRow.setOnClickListener(this.secondClickListener);
            this.secondaryText.setOnClickListener(this.fifthClickListener);
            this.actionButton.setOnClickListener(this.actionClickListener);
            this.iconOne.setOnClickListener(this.fourthClickListener);
            this.iconTwo.setOnClickListener(this.thirdClickListener);
            this.settingsRow.setOnClickListener(this.settingsClickListener);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            // setText with an int loads a string resource. titleTextRes is never 0 here, because
            // this block uses the same mask that computed it.
            this.titleText.setText(titleTextRes);
        }
        if ((dirtyFlags & 0x32L) != 0L) {
            this.firstRow.setVisibility(firstRowVisibility);
            this.statusBar.setVisibility(statusBarVisibility);
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            this.container.setVisibility(containerVisibility);
            // rootLayout is inherited from BeautyPageBinding and follows the container's
            // visibility.
            this.rootLayout.setVisibility(containerVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            this.settingsRow.setVisibility(settingsRowVisibility);
        }
    }
}
