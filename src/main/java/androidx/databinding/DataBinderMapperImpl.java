package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.dorvitro.mymanager.R;

import java.util.Collections;
import java.util.List;

import app.databinding.ActionItemBinding;
import app.databinding.ConstraintItemBinding;

/**
 * Maps each data-bound layout (its root tagged "layout/<name>_0") to its binding class, as the
 * data-binding compiler's generated mapper does.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View view);
    }

    private static final SparseArray<Factory> BINDINGS = new SparseArray<>();

    static {
        BINDINGS.put(R.layout.activity_splash, ConstraintItemBinding::new);
        BINDINGS.put(R.layout.dialog_message_simple_v2, ActionItemBinding::new);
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
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        String name = tag.substring("layout/".length(), tag.length() - 2);
        for (int i = 0; i < BINDINGS.size(); i++) {
            int id = BINDINGS.keyAt(i);
            if (name.equals(com.dorvitro.mymanager.MyApplication.getInstance().getResources().getResourceEntryName(id))) {
                return id;
            }
        }
        return 0;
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
