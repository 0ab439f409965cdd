/*
 * Horizontal-list adapter that shows each NamedValue by its name and marks at most one row as
 * selected. The selection lives only in selectedIndex: setSelectedIndex stores it and redraws
 * every row, and bindViewHolder compares each row's position with it to set the label's selected
 * state and to show or hide the divider.
 */
package app.beauty.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beauty.BaseListAdapter;
import app.beauty.render.NamedValue;

import com.dorvitro.mymanager.R;

import java.util.List;

public class ItemAdapter extends BaseListAdapter {

    /**
     * -1 matches no position, so no row is marked until setSelectedIndex is called.
     */
    public int selectedIndex = -1;


    public ItemAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new ItemHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.recyclerview_beauty_style_layout, parent, false);
    }


    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, List data) {

        // Reads the entry from getData() rather than from the data argument; every entry must be a
        // NamedValue or this cast throws.
        NamedValue item = (NamedValue) getData().get(position);

        ItemHolder pHolder = (ItemHolder) holder;

        pHolder.label.setText(item.name);

        pHolder.label.setSelected(selectedIndex == position);

        if (selectedIndex == position) {
            pHolder.divider.setVisibility(View.VISIBLE);
        } else {
            pHolder.divider.setVisibility(View.GONE);
        }


    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // Redraws all rows, so the row that loses the selection and the row that gains it are both
        // rebound.
        notifyDataSetChanged();
    }


    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public View divider;

        public ItemHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.beauty_style_title);
            divider = itemView.findViewById(R.id.beauty_style_divider);

        }
    }

}
