/*
 * Binds a button-bar layout of a title, two icons and three labels to a BrowsingMainPresenter. The
 * constructor maps the inflated views into an array, keeps them in fields and builds one
 * ClickListener per clickable view, each tagged with an id that onItemClick switches on.
 * executeBindings attaches those listeners once invalidateAll has marked the binding dirty. Clicks
 * read mViewModel at click time, so a new presenter takes effect without reattaching. Every method
 * here reads or changes mDirtyFlags under the binding's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;
import app.ui.listener.ClickListener;
import app.presenter.main.BrowsingMainPresenter;

import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class ButtonBarBinding extends ImageBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // This view has an id but no binding expression, so mapBindings puts it at index 7 of the
        // bindings array, and the constructor hands it to the superclass as an ImageView.
        sViewsWithIds.put(R.id.view_line, 7);
    }

    public final RelativeLayout mRoot;
    @NonNull
    public final GradientTextView mTitle;
    @NonNull
    public final ImageView mIconLeft;
    @NonNull
    public final ImageView mIconRight;
    @NonNull
    public final TextView mLabelFirst;
    @NonNull
    public final TextView mLabelSecond;
    @NonNull
    public final TextView mLabelThird;
    // click listeners, one per clickable view
    @NonNull
    public final View.OnClickListener mIconRightClick;
    @NonNull
    public final View.OnClickListener mTitleClick;
    @NonNull
    public final View.OnClickListener mIconLeftClick;
    @NonNull
    public final View.OnClickListener mLabelThirdClick;
    @NonNull
    public final View.OnClickListener mLabelFirstClick;
    @NonNull
    public final View.OnClickListener mLabelSecondClick;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    public long mDirtyFlags = -1;

    public ButtonBarBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Eight slots: indices 0 to 6 hold the views the layout tags for binding, and index 7
        // holds the view listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public ButtonBarBinding(final DataBindingComponent bindingComponent, final View root,
                            final Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[7]);
        this.mRoot = (RelativeLayout) bindings[0];
        // Clearing each tag removes the marker that mapBindings used to find the view, so the view
        // is no longer treated as an unbound binding target.
        this.mRoot.setTag(null);
        this.mTitle = (GradientTextView) bindings[1];
        this.mTitle.setTag(null);
        this.mIconLeft = (ImageView) bindings[2];
        this.mIconLeft.setTag(null);
        this.mIconRight = (ImageView) bindings[3];
        this.mIconRight.setTag(null);
        this.mLabelFirst = (TextView) bindings[4];
        this.mLabelFirst.setTag(null);
        this.mLabelSecond = (TextView) bindings[5];
        this.mLabelSecond.setTag(null);
        this.mLabelThird = (TextView) bindings[6];
        this.mLabelThird.setTag(null);
        setRootTag(root);
        // listeners
        mIconRightClick = new ClickListener(this, 3);
        mTitleClick = new ClickListener(this, 1);
        mIconLeftClick = new ClickListener(this, 2);
        mLabelThirdClick = new ClickListener(this, 6);
        mLabelFirstClick = new ClickListener(this, 4);
        mLabelSecondClick = new ClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means everything must be rebound. Assigning instead of or-ing drops any
            // pending 0x1, which has no effect because executeBindings never acts on 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object observable, final int fieldId) {
        // No observable fields are registered here, so no field change needs handling and false is
        // returned.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Id 2 is the presenter variable. A value of another class fails the cast with
        // ClassCastException, and any other id returns false so the caller knows the variable is
        // not used.
        if (2 == variableId) {
            setViewModel((BrowsingMainPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable final BrowsingMainPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 records the new presenter, but executeBindings does nothing for it, because
            // the click handlers fetch mViewModel when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(final int sourceId, @Nullable final View view) {
        // Each case reads mViewModel into a local once, so a presenter swapped on another thread
        // between the check and the call cannot cause a null dereference. With no presenter the
        // click is ignored.
        switch (sourceId) {
            case 1:
                // presenter variable
                final BrowsingMainPresenter presenter11 = mViewModel;
                final boolean hasPresenter11 = presenter11 != null;
                if (hasPresenter11) {
                    // A click on the title opens the mode dialog, and so do clicks on the three
                    // labels in cases 4 to 6.
                    presenter11.showModeDialog();
                }
                break;
            case 2:
                // presenter variable
                final BrowsingMainPresenter presenter12 = mViewModel;
                final boolean hasPresenter12 = presenter12 != null;
                if (hasPresenter12) {
                    presenter12.openCoursePage();
                }
                break;
            case 3:
                // presenter variable
                final BrowsingMainPresenter presenter13 = mViewModel;
                final boolean hasPresenter13 = presenter13 != null;
                if (hasPresenter13) {
                    presenter13.openQuestionPage();
                }
                break;
            case 4:
                // presenter variable
                final BrowsingMainPresenter presenter14 = mViewModel;
                final boolean hasPresenter14 = presenter14 != null;
                if (hasPresenter14) {
                    presenter14.showModeDialog();
                }
                break;
            case 5:
                // presenter variable
                final BrowsingMainPresenter presenter15 = mViewModel;
                final boolean hasPresenter15 = presenter15 != null;
                if (hasPresenter15) {
                    presenter15.showModeDialog();
                }
                break;
            case 6:
                // presenter variable
                final BrowsingMainPresenter presenter16 = mViewModel;
                final boolean hasPresenter16 = presenter16 != null;
                if (hasPresenter16) {
                    presenter16.showModeDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a change flagged while the views are
        // being updated stays set and triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidation (0x2) sets the listeners. A presenter change alone (0x1) leaves
        // the views untouched.
        if ((dirtyFlags & 0x2L) != 0) {
            // listener variable
            this.mTitle.setOnClickListener(mTitleClick);
            this.mIconLeft.setOnClickListener(mIconLeftClick);
            this.mIconRight.setOnClickListener(mIconRightClick);
            this.mLabelFirst.setOnClickListener(mLabelFirstClick);
            this.mLabelSecond.setOnClickListener(mLabelSecondClick);
            this.mLabelThird.setOnClickListener(mLabelThirdClick);
        }
    }
}
