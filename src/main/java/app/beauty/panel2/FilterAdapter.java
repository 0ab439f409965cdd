/*
 * Binds Filter entries into rows with an icon and a name resource. The row at selectedPosition
 * gets a selected label and a visible check mark. Callers update the position through
 * setSelectedPosition and then request a rebind.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.R;
import com.norvivik.wechatbeauty.faceunity.entity.Filter;

import app.beauty.BaseListAdapter;

import java.util.List;

public class FilterAdapter extends BaseListAdapter {
    /**
     * Starts at 0, so the first filter is marked until the owner sets another position. A position
     * outside the list marks no row.
     */
    public int selectedPosition;

    public FilterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new FilterViewHolder(itemView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_effect_panel2_simple, parent, false);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Filter item = (Filter) getData().get(position);
        FilterViewHolder vh = (FilterViewHolder) holder;
        vh.icon.setImageResource(item.getIconId());
        vh.label.setText(item.getNameId());
        // Both branches set the label and the check mark, so a recycled row never keeps the check
        // mark of the filter it showed before.
        if (selectedPosition == position) {
            vh.label.setSelected(true);
            vh.checkMark.setVisibility(View.VISIBLE);
        } else {
            vh.label.setSelected(false);
            vh.checkMark.setVisibility(View.GONE);
        }
    }

    /**
     * Does not refresh any row by itself.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon, checkMark;

        public TextView label;

        public FilterViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_icon);
            label = itemView.findViewById(R.id.tv_item_label);
            checkMark = itemView.findViewById(R.id.iv_item_check_mark);
        }
    }
}
