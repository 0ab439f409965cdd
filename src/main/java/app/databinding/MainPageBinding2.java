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

/**
 * Binding for the main camera page. Four Boolean flags on the model drive title text and
 * visibility, and seven click ids map to view-model actions.
 */
public class MainPageBinding2 extends BeautyPageBinding implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views in this map have ids but no binding expression. Their numbers give the slots 11 to 17
     * read in the constructor.
     */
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
     * Dirty bits: 1 float visible, 2 VIP, 4 first-init, 8 camera granted, 16 view model, 32 full
     * rebind.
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
        sViewsWithIds.put(2131362264, 11);
        sViewsWithIds.put(2131362396, 12);
        sViewsWithIds.put(2131362554, 13);
        sViewsWithIds.put(2131362346, 14);
        sViewsWithIds.put(2131362347, 15);
        sViewsWithIds.put(2131362615, 16);
        sViewsWithIds.put(2131362616, 17);
    }

    public MainPageBinding2(DataBindingComponent paramS, View paramView) {
        // The 18 covers slots 0 to 17: 0 to 10 are bound views and 11 to 17 are the id-only views.
        this(paramS, paramView, mapBindings(paramS, paramView, 18, sIncludes, sViewsWithIds));
    }

    public MainPageBinding2(DataBindingComponent paramS, View paramView, Object[] paramArrayOfObject) {
        // The 4 matches observable field ids 0 to 3. The slot order passed here must follow the
        // parent's parameter order.
        super(paramS, paramView, 4, (GLSurfaceView)paramArrayOfObject[11], (TextView)paramArrayOfObject[14], (TextView)paramArrayOfObject[15], (RelativeLayout)paramArrayOfObject[7], (RelativeLayout)paramArrayOfObject[12], (RelativeLayout)paramArrayOfObject[13], (TextView)paramArrayOfObject[16], (TextView)paramArrayOfObject[17]);
        this.rootLayout2 = (ConstraintLayout)paramArrayOfObject[0];
        this.rootLayout2.setTag(null);
        this.titleText = (TextView)paramArrayOfObject[1];
        this.titleText.setTag(null);
        this.firstRow = (RelativeLayout)paramArrayOfObject[10];
        this.firstRow.setTag(null);
        this.secondaryText = (TextView)paramArrayOfObject[2];
        this.secondaryText.setTag(null);
        this.container = (LinearLayout)paramArrayOfObject[3];
        this.container.setTag(null);
        this.actionButton = (GradientTextView)paramArrayOfObject[4];
        this.actionButton.setTag(null);
        this.iconOne = (ImageView)paramArrayOfObject[5];
        this.iconOne.setTag(null);
        this.iconTwo = (ImageView)paramArrayOfObject[6];
        this.iconTwo.setTag(null);
        this.settingsRow = (RelativeLayout)paramArrayOfObject[8];
        this.settingsRow.setTag(null);
        this.statusBar = (LinearLayoutCompat)paramArrayOfObject[9];
        this.statusBar.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(paramView);
        // Click ids: 1 toggles the float view, 2 applies to WeChat, 3 requests the camera
        // permission with retry, 4 refreshes, 5 switches camera, 6 dismisses the tip and 7 clears
        // first-init.
        this.settingsClickListener = new ClickListener(this, 6);
        this.actionClickListener = new ClickListener(this, 3);
        this.firstClickListener = new ClickListener(this, 1);
        this.secondClickListener = new ClickListener(this, 7);
        this.thirdClickListener = new ClickListener(this, 5);
        this.fourthClickListener = new ClickListener(this, 4);
        this.fifthClickListener = new ClickListener(this, 2);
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
            // Writing 32 is enough because every field mask includes 32.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
        // The local field ids are the same indexes used by updateRegistration below.
        switch (paramInt1) {
            default:
                return false;
            case 3:
                return onChangeEnabledFlag((ObservableField<Boolean>)paramObject, paramInt2);
            case 2:
                return onChangeStatusFlag((ObservableField<Boolean>)paramObject, paramInt2);
            case 1:
                return onChangeLoadingFlag((ObservableField<Boolean>)paramObject, paramInt2);
            case 0:
        }
        return onChangeVisibleFlag((ObservableField<Boolean>)paramObject, paramInt2);
    }

    @Override
    public boolean setVariable(int paramInt, Object paramObject) {
        if (2 == paramInt) {
            setViewModel((BeautyViewModel)paramObject);
            return true;
        }
        return false;
    }

    public final boolean onChangeStatusFlag(ObservableField<Boolean> paramObservableField, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeLoadingFlag(ObservableField<Boolean> paramObservableField, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeEnabledFlag(ObservableField<Boolean> paramObservableField, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeVisibleFlag(ObservableField<Boolean> paramObservableField, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 16 is part of every field mask, so swapping or nulling the model rereads all flags.
     */
    public void setViewModel(BeautyViewModel paramBeautyViewModel) {
        this.viewModel = paramBeautyViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int paramInt, View paramView) {
        BeautyViewModel beautyViewModel;
        boolean bool = false;
        switch (paramInt) {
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
        long l;
        synchronized (this) {
            l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BeautyViewModel beautyViewModel = this.viewModel;
        int i;
        int i1;
        int i2;
        int i3;
        int i4;
        if ((l & 0x3FL) != 0L) {
            long l1 = l & 0x31L;
            if (l1 != 0L) {
                ObservableField<Boolean> observableField;
                if (beautyViewModel != null) {
                    observableField = beautyViewModel.getFloatVisible();
                } else {
                    observableField = null;
                }
                updateRegistration(0, observableField);
                // safeUnbox turns a null Boolean into false, so a missing model or field takes the
                // false branch.
                boolean bool9 = safeUnbox(observableField != null ? observableField.get() : null);
                if (l1 != 0L)
                    l |= bool9 ? 0x200L : 0x100L;
                // The title text is a string resource id chosen by the float-visible flag.
                i4 = bool9 ? 2131886414 : 2131886898;
            } else {
                i4 = 0;
            }
            long l2 = l & 0x32L;
            if (l2 != 0L) {
                ObservableField<Boolean> observableField1;
                if (beautyViewModel != null) {
                    observableField1 = beautyViewModel.getVipState();
                } else {
                    observableField1 = null;
                }
                updateRegistration(1, observableField1);
                boolean bool10 = safeUnbox(observableField1 != null ? observableField1.get() : null);
                if (l2 != 0L) {
                    if (bool10) {
                        l |= 128L;
                    } else {
                        l |= 64L;
                    }
                    if (bool10) {
                        l2 = 32768L;
                    } else {
                        l2 = 16384L;
                    }
                    l |= l2;
                }
                // VIP state swaps two views: the status bar shows when VIP and firstRow shows when
                // not.
                i = bool10 ? 0 : 8;
                i1 = bool10 ? 8 : 0;
            } else {
                i = 0;
                i1 = 0;
            }
            long l3 = l & 0x34L;
            if (l3 != 0L) {
                ObservableField<Boolean> observableField2;
                if (beautyViewModel != null) {
                    observableField2 = beautyViewModel.getFirstInit();
                } else {
                    observableField2 = null;
                }
                updateRegistration(2, observableField2);
                boolean bool11 = safeUnbox(observableField2 != null ? observableField2.get() : null);
                if (l3 != 0L)
                    l |= bool11 ? 0x2000L : 0x1000L;
                // The settings row stays visible only while first-init is true.
                i2 = !bool11 ? 8 : 0;
            } else {
                i2 = 0;
            }
            long l4 = l & 0x38L;
            if (l4 != 0L) {
                ObservableField<Boolean> observableField3;
                if (beautyViewModel != null) {
                    observableField3 = beautyViewModel.getCameraGranted();
                } else {
                    observableField3 = null;
                }
                updateRegistration(3, observableField3);
                boolean bool12 = safeUnbox(observableField3 != null ? observableField3.get() : null);
                if (l4 != 0L)
                    l |= bool12 ? 2048L : 1024L;
                // Without camera permission, both container and rootLayout are GONE.
                i3 = bool12 ? 0 : 8;
            } else {
                i3 = 0;
            }
        } else {
            i3 = 0;
            i2 = 0;
            i = 0;
            i1 = 0;
            i4 = 0;
        }
        // Click listeners are set only on a full rebind.
        if ((l & 0x20L) != 0L) {
            this.titleText.setOnClickListener(this.firstClickListener);
            this.firstRow.setOnClickListener(this.secondClickListener);
            this.secondaryText.setOnClickListener(this.fifthClickListener);
            this.actionButton.setOnClickListener(this.actionClickListener);
            this.iconOne.setOnClickListener(this.fourthClickListener);
            this.iconTwo.setOnClickListener(this.thirdClickListener);
            this.settingsRow.setOnClickListener(this.settingsClickListener);
        }
        if ((l & 0x31L) != 0L) {
            this.titleText.setText(i4);
        }
        if ((l & 0x32L) != 0L) {
            this.firstRow.setVisibility(i1);
            this.statusBar.setVisibility(i);
        }
        if ((l & 0x38L) != 0L) {
            this.container.setVisibility(i3);
            this.rootLayout.setVisibility(i3);
        }
        if ((l & 0x34L) != 0L) {
            this.settingsRow.setVisibility(i2);
        }
    }
}
