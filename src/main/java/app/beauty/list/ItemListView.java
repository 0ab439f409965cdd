/*
 * Wraps a horizontal RecyclerView found under the given root, fills it with NamedValue entries and
 * reports selections to two listeners. The constructor runs the lifecycle in a fixed order:
 * onDetach looks up the RecyclerView, onAttach gives it a layout manager and a new ItemAdapter,
 * and onReset installs the click callback on that adapter. Calling onAttach before onDetach would
 * use a null recyclerView. A click, setItems or selectByName marks the row in the adapter and
 * passes an id to selectionListener. A click also passes the mapped beauty type to panelListener.
 */
package app.beauty.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beauty.BaseListAdapter;
import app.beauty.listener.BeautyLifecycle;
import app.beauty.listener.OnIndexChangeListener;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.model.BeautyTab;
import app.beauty.render.NamedValue;
import com.blankj.utilcode.util.CollectionUtils;

import com.dorvitro.mymanager.R;

import java.util.List;

public class ItemListView implements BeautyLifecycle {

    public ViewGroup parent;


    public RecyclerView recyclerView;

    public ItemAdapter adapter;

    public OnIndexChangeListener selectionListener;

    public OnItemSelectListener panelListener;


    public ItemListView(ViewGroup root) {
        parent = root;

        initState();

        onDetach();
        onAttach();
        onReset();
    }

    /**
     * Stores the OnIndexChangeListener that receives entry ids, in the selectionListener field.
     */
    public void setPanelListener(OnIndexChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onAttach() {

        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));

        adapter = new ItemAdapter(parent.getContext());

        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the OnItemSelectListener that receives the beauty type on a click, in the
     * panelListener field.
     */
    public void setSelectionListener(OnItemSelectListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setItems(List<NamedValue> data) {
        // A null or empty list is ignored: the old entries and selection stay, and no listener is
        // told.
        if (!CollectionUtils.isEmpty(data)) {
            if (adapter != null) {
                adapter.replaceData(data);
                adapter.setSelectedIndex(0);
            }
            if (selectionListener != null) {
                // The first entry becomes the selection, and its id is reported even when adapter
                // is null.
                selectionListener.onIndexChanged(data.get(0).id);
            }
        }
    }

    @Override
    public void onDetach() {
        recyclerView = parent.findViewById(R.id.beauty_list);
    }

    public void initState() {
    }

    public void selectByName(String name) {
        try {

            // Every entry whose name equals the argument is selected in turn, and the listener
            // hears each match's id. With duplicate names, the last match stays selected. Any
            // exception, such as a null entry name, is swallowed and leaves the selection where
            // the loop stopped.
            for (int i = 0; i < adapter.getData().size(); i++) {
                NamedValue info = (NamedValue) adapter.getData().get(i);

                if (info.name.equals(name)) {
                    adapter.setSelectedIndex(i);
                    if (selectionListener != null) {
                        selectionListener.onIndexChanged(info.id);
                    }
                }

            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onReset() {
        adapter.setItemClickCallback(new BaseListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {

                adapter.setSelectedIndex(position);

                NamedValue info = (NamedValue) adapter.getData().get(position);

                // The entry id goes through BeautyTab, so the listener receives the tab id mapped
                // back from it, and panelListener receives that tab's beauty type.
                BeautyTab type = BeautyTab.fromTabId(info.id);

                if (selectionListener != null) {
                    selectionListener.onIndexChanged(type.getTabId());
                }

                if (panelListener != null) {
                    panelListener.onItemSelected(type.getBeautyType());
                }



            }
        });
    }
}
