/*
 * Binds a relative layout to an ItemViewModel, which is used here only as the target of ten click
 * listeners. invalidateAll sets bit 0x2, and the next executeBindings attaches listener ids 1 to
 * 10 to the avatar, icon, banner, title, name, time, count, score, status and second title views.
 * onClick maps each id to one ItemViewModel callback. Setting the item records only bit 0x1, which
 * executeBindings clears without touching any view, because the handlers read the item field when
 * a click happens.
 */
package app.databinding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.core.listener.click.ClickListener;
import app.presenter.main.ItemViewModel;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class RelativeDetailBinding extends GLSurfaceBinding implements ClickListener.ClickHandler {

    /**
     * Null, so no included layouts are mapped into the slots.
     */
    public static final ViewDataBinding.f_2 INCLUDES = null;

    /**
     * Slots 11 to 13 come from view ids and 14 slots are requested in all, so slots 0 to 10 are
     * the views the constructor reads directly.
     */
    public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.bg_view, 11);
        VIEW_ID_MAP.put(R.id.icon_image, 12);
        VIEW_ID_MAP.put(R.id.status_text, 13);
    }

    public final ImageView avatarImage;

    public final ImageView bannerImage;

    public final TextView countText;

    public final ImageView iconImage;

    /**
     * Each listenerN carries id N, which selects the matching case in onClick.
     */
    public final View.OnClickListener listener2;

    public final View.OnClickListener listener3;

    public final View.OnClickListener listener1;

    public final View.OnClickListener listener9;

    public final View.OnClickListener listener10;

    public final View.OnClickListener listener7;

    public final View.OnClickListener listener8;

    public final View.OnClickListener listener5;

    public final View.OnClickListener listener6;

    public final View.OnClickListener listener4;

    public final TextView nameText;

    public final TextView scoreText;

    public final TextView statusText;

    public final RelativeLayout rootLayout;

    public final TextView timeText;

    public final TextView titleText2;

    /**
     * Bit 0x1 is set by setViewModel and bit 0x2 by invalidateAll; the constructor's invalidateAll
     * replaces the initial all-ones value with 2.
     */
    public long dirtyFlags = -1L;

    public RelativeDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.L(bindingComponent, root, 14, INCLUDES, VIEW_ID_MAP));
    }

    /**
     * Reads the flags under the lock; any set bit counts as pending, including 0x1, which changes
     * no views.
     */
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
            dirtyFlags = 2;
        }
        Q();
    }


    /**
     * The base field count is 0, so nothing is observed and this always returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Only id 2 is accepted, and its value is cast to ItemViewModel; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {

            // binding variable id of the item
            case 2:
                setViewModel((ItemViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Assigns item before setting bit 0x1, so a click that lands after this call already uses the
     * new model.
     */
    public void setViewModel(ItemViewModel ViewModel) {
        this.item = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        q(2);
        super.Q();
    }

    public RelativeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 goes to the base, which keeps it as titleText. Slots 11 to 13 also go to the
        // base, while iconImage and statusText below come from slots 2 and 9 instead.
        super(bindingComponent, root, 0
                , (GLSurfaceView) bindings[11]
                , (ImageView) bindings[12]
                , (GradientTextView) bindings[13]
                , (TextView) bindings[4]
        );
        // Slot 0 is the root view, cast to RelativeLayout.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.bannerImage = (ImageView) bindings[3];
        this.bannerImage.setTag(null);
        this.countText = (TextView) bindings[7];
        this.countText.setTag(null);
        this.iconImage = (ImageView) bindings[2];
        this.iconImage.setTag(null);
        this.nameText = (TextView) bindings[5];
        this.nameText.setTag(null);
        this.scoreText = (TextView) bindings[8];
        this.scoreText.setTag(null);
        this.statusText = (TextView) bindings[9];
        this.statusText.setTag(null);
        this.timeText = (TextView) bindings[6];
        this.timeText.setTag(null);
        // titleText is the field the base set from slot 4, so only its tag is cleared here.
        this.titleText.setTag(null);
        this.titleText2 = (TextView) bindings[10];
        this.titleText2.setTag(null);
        V(root);
        // Listeners are created after every view field is assigned and before invalidateAll,
        // because the first binding pass needs them to be non-null.
        this.listener2 = new ClickListener(this, 2);
        this.listener3 = new ClickListener(this, 3);
        this.listener1 = new ClickListener(this, 1);
        this.listener9 = new ClickListener(this, 9);
        this.listener10 = new ClickListener(this, 10);
        this.listener7 = new ClickListener(this, 7);
        this.listener8 = new ClickListener(this, 8);
        this.listener5 = new ClickListener(this, 5);
        this.listener6 = new ClickListener(this, 6);
        this.listener4 = new ClickListener(this, 4);
        // Runs last so the first pass finds all views and listeners assigned; it leaves the flags
        // at 2, which attaches every listener.
        invalidateAll();
    }

    /**
     * Example: a tap on scoreText fires listener8, which reaches case 8 and calls onScoreClick on
     * the current item. With item null the tap does nothing, and ids outside 1 to 10 match no
     * case.
     */
    @Override
    public final void onClick(int rootId, View callbackArg) {
        // Each case repeats one pattern: read item once into a local, then call its callback only
        // if it is not null.
        switch (rootId) {
            case 1: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onAvatarClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onIconClick();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onBannerClick();
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onTitleClick();
                }
                break;
            }
            case 5: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onNameClick();
                }
                break;
            }
            case 6: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onTimeClick();
                }
                break;
            }
            case 7: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onCountClick();
                }
                break;
            }
            case 8: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onScoreClick();
                }
                break;
            }
            case 9: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onStatusClick();
                }
                break;
            }
            case 10: {
                // viewModel != null
                boolean boolean_viewModel_null = false;
                // viewModel
                ItemViewModel viewModel = item;

                boolean_viewModel_null = (viewModel) != (null);
                if (boolean_viewModel_null) {


                    viewModel.onTitle2Click();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        // Copies and clears the flags under the lock. A pass with only 0x1 set clears that bit and
        // changes no view, since the listeners look up the item on each click.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Listener wiring is avatar 1, icon 2, banner 3, title 4, name 5, time 6, count 7, score
        // 8, status 9 and second title 10. Changing a pairing here changes which callback a view
        // triggers.
        if ((dirtyFlags & 0x2L) != 0) {

            this.avatarImage.setOnClickListener(this.listener1);
            this.bannerImage.setOnClickListener(this.listener3);
            this.countText.setOnClickListener(this.listener7);
            this.iconImage.setOnClickListener(this.listener2);
            this.nameText.setOnClickListener(this.listener5);
            this.scoreText.setOnClickListener(this.listener8);
            this.statusText.setOnClickListener(this.listener9);
            this.timeText.setOnClickListener(this.listener6);
            this.titleText.setOnClickListener(this.listener4);
            this.titleText2.setOnClickListener(this.listener10);
        }
    }

}
