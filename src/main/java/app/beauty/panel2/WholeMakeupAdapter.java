/*
 * Binds LightMakeupCombination entries into rows with an icon, a name, a badge and a check mark.
 * The row at selectedPosition gets a selected label and a visible check mark. Setting the position
 * through setSelectedPosition redraws nothing, so the owner must request a rebind afterwards.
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

import app.beauty.BaseListAdapter;
import app.beauty.makeup.LightMakeupCombination;

import java.util.List;

public class WholeMakeupAdapter extends BaseListAdapter {
    /**
     * Starts at 0, so the first combination is marked until another position is set. A position
     * outside the list marks no row.
     */
    public int selectedPosition;

    public WholeMakeupAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new EffectViewHolder(itemView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_effect_panel2_sticker, parent, false);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        LightMakeupCombination item = (LightMakeupCombination) getData().get(position);
        EffectViewHolder vh = (EffectViewHolder) holder;
        vh.icon.setImageResource(item.getIconId());
        vh.label.setText(item.getName());

        // The badge is hidden only on the first row. Every other row shows it, whatever its
        // selection state.
        vh.badge.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Both branches reset the label and the check mark, so a recycled row does not carry over
        // the mark of the entry it showed before.
        if (selectedPosition == position) {
            vh.label.setSelected(true);
            vh.checkMark.setVisibility(View.VISIBLE);
        } else {
            vh.label.setSelected(false);
            vh.checkMark.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon, checkMark, badge;

        public TextView label;

        /**
         * All four views are looked up in the layout inflated by createItemView, so that layout
         * must contain each of these ids.
         */
        public EffectViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_icon);
            label = itemView.findViewById(R.id.tv_item_label);
            checkMark = itemView.findViewById(R.id.iv_item_check_mark);
            badge = itemView.findViewById(R.id.iv_item_badge);
        }
    }
}
