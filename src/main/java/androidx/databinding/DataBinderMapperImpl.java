package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.dorvitro.mymanager.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.databinding.ActionItemBinding;
import app.databinding.ConstraintItemBinding;
import app.databinding.PlayerControlsBinding;

/**
 * Maps each data-bound layout (its root tagged "layout/<name>_0") to its binding class, as the
 * data-binding compiler's generated mapper does.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View view);
    }

    private static final SparseArray<Factory> BINDINGS = new SparseArray<>();
    private static final Map<String, Integer> LAYOUTS = new HashMap<>();

    private static void add(int layoutId, String name, Factory factory) {
        BINDINGS.put(layoutId, factory);
        LAYOUTS.put("layout/" + name + "_0", layoutId);
    }

    static {
        add(R.layout.activity_splash, "activity_splash", ConstraintItemBinding::new);
        add(R.layout.dialog_message_simple_v2, "dialog_message_simple_v2", ActionItemBinding::new);
        add(R.layout.activity_phone_login, "activity_phone_login", PlayerControlsBinding::new);
        add(R.layout.view_moban_titlebar, "view_moban_titlebar", app.databinding.InfoItemBinding::new);
        add(R.layout.activity_mine, "activity_mine", app.databinding.MainPageBinding::new);
        add(R.layout.layout_recycler_view, "layout_recycler_view", app.databinding.RecyclerBinding::new);
        add(R.layout.mine_menu_item, "mine_menu_item", app.databinding.ItemBinding::new);
        add(R.layout.activity_settings, "activity_settings", app.databinding.TitleBarBindingImpl::new);
        add(R.layout.activity_about, "activity_about", app.databinding.ConstraintDetailBinding::new);
        add(R.layout.activity_logout, "activity_logout", app.databinding.SettingsBinding::new);
        add(R.layout.activity_ad_web, "activity_ad_web", app.databinding.GradientBinding::new);
        add(R.layout.activity_browsing_main, "activity_browsing_main", app.databinding.ButtonBarBinding::new);
        add(R.layout.dialog_loading_v2, "dialog_loading_v2", app.databinding.ContentBindingImpl::new);
        add(R.layout.dialog_auth_v2, "dialog_auth_v2", app.databinding.GradientButtonBinding::new);
        add(R.layout.activity_web, "activity_web", app.databinding.MobanBinding::new);
        add(R.layout.activity_beauty, "activity_beauty", app.databinding.MainPageBinding2::new);
        add(R.layout.dialog_bg_svg, "dialog_bg_svg", app.databinding.SvgaBannerBinding::new);
        add(R.layout.activity_permissions, "activity_permissions", app.databinding.NestedListBinding::new);
        add(R.layout.item_rv_per_item, "item_rv_per_item", app.databinding.ItemBinding2::new);
        add(R.layout.activity_for_shortcut, "activity_for_shortcut", app.databinding.ConstraintPanelBinding::new);
        add(R.layout.activity_camera_x, "activity_camera_x", app.databinding.ScreenBinding::new);
        add(R.layout.dialog_banner, "dialog_banner", app.databinding.BannerLayoutBinding::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Factory factory = BINDINGS.get(layoutId);
        Object tag = view.getTag();
        if (factory == null || !(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            return null;
        }
        return factory.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUTS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
