/*
 * Shows hair-style Effect entries in rows with an icon, a label, a badge dot and a checkmark,
 * marking the row at selectedPosition. Every row except the first shows the dot, matching
 * HairPanel, which lets position 0 through without a login check.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.dorvitro.mymanager.R;

import app.beauty.BaseListAdapter;

import java.util.List;

public class HairAdapter extends BaseListAdapter {
    /**
     * Row drawn with the checkmark and a selected label; set through setSelectedPosition, after
     * which the owner must notify the adapter.
     */
    public int selectedPosition;

    public HairAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new EffectViewHolder(itemView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_beauty_custom, parent, false);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, int position, List payloads) {
        final Effect item = (Effect) getData().get(position);
        EffectViewHolder h = (EffectViewHolder) holder;
        // The icon comes from a drawable resource id, not a path.
        h.icon.setImageResource(item.getIconId());
        // Position 0 hides the dot; every other position shows it.
        h.badge.setVisibility(position==0?View.GONE:View.VISIBLE);
        // Both branches set the state, since a reused holder may carry the previous row's mark.
        if (selectedPosition == position) {
            h.label.setSelected(true);
            h.selectedMark.setVisibility(View.VISIBLE);
        } else {
            h.label.setSelected(false);
            h.selectedMark.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the index only; nothing redraws until the caller notifies.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView selectedMark;
        public ImageView badge;
        public TextView label;

        public EffectViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_label);
            selectedMark = itemView.findViewById(R.id.iv_beauty_checkmark);
            badge = itemView.findViewById(R.id.item_dot);
        }
    }
}
