/*
 * Binds a banner layout with a root RelativeLayout. The short constructor maps the root's views
 * into four slots, and the long one casts them, hands the banner, icon layout and title views to
 * BannerBaseBinding, and keeps the root. invalidateAll sets dirty flags and executeBindings clears
 * them without writing to any view. hasPendingBindings reports whether flags remain set, and
 * setVariable accepts only variable id 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SimpleViewModel;
import com.youth.banner.Banner;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientLinearlayout;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

public class BannerLayoutBinding extends BannerBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Slots 1 to 3 fill the 4 slots passed to mapBindings together with the root at slot 0.
     */
    public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.icon_layout, 1);
        VIEW_ID_MAP.put(R.id.banner, 2);
        VIEW_ID_MAP.put(R.id.title_text, 3);
    }

    public final RelativeLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 2, so a first
     * binding pass is always pending.
     */
    public long dirtyFlags = -1L;

    public BannerLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_ID_MAP));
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
            dirtyFlags = 2;
        }
        requestRebind();
    }


    /**
     * The base constructor gets a field count of 0, so no observable field is registered and no
     * field change marks this binding dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Returns true only for id 2, after casting the value to SimpleViewModel, where a value of
     * another type throws ClassCastException; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {

            // binding variable id of the view model
            case 2:
                setViewModel((SimpleViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(SimpleViewModel ViewModel) {

    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    public BannerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Banner) bindings[2]
                , (GradientLinearlayout) bindings[1]
                , (GradientTextView) bindings[3]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
