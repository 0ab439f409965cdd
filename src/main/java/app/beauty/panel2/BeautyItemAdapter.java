/*
 * Binds BeautyItemUiInfo entries into horizontal rows that show an icon, a text label and a marker
 * for values changed from their resting level. The row whose position equals selectedPosition is
 * drawn selected. Owners call setSelectedPosition and must then ask the adapter to rebind, because
 * setting the field alone redraws nothing.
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
import com.norvivik.wechatbeauty.my.bean.BeautyItemUiInfo;

import app.beauty.BaseListAdapter;

import java.util.List;

public class BeautyItemAdapter extends BaseListAdapter {
    /**
     * Compared with each bound position, so a value outside the list range highlights no row. As
     * an int field it starts at 0, so the first row shows as selected until this is set.
     */
    public int selectedPosition;

    public BeautyItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new BeautyItemViewHolder(itemView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_effect_panel2_beauty, parent, false);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        BeautyItemUiInfo item = (BeautyItemUiInfo) getData().get(position);
        BeautyItemViewHolder vh = (BeautyItemViewHolder) holder;
        // item.type is used as a drawable resource id and item.index as a string resource id. The
        // index also chooses the resting value in the switch below.
        vh.icon.setImageResource(item.type);
        vh.label.setText(item.index);
        // Both branches assign the selected state because a recycled row keeps whatever state it
        // last had.
        if (selectedPosition == position) {
            vh.container.setSelected(true);
        } else {
            vh.container.setSelected(false);
        }
        // These items rest at 0.5, all others at 0; the marker shows only when changed
        switch (item.index) {
            case R.string.beautySkinWhitenning:
            case R.string.beautySkinBrightening:
            case R.string.beautySkinRemoveBlemish:
            case R.string.beautySkinRemoveBag:
            case R.string.beautySkinRemoveRoundack:
            case R.string.beautySkinFoundation:
            case R.string.beautySkinSoothing:
                // This is an exact float comparison. For example, a value of 0.5f hides the
                // marker, while 0.51f shows it.
                vh.divider.setVisibility(item.value == 0.5f ? View.GONE : View.VISIBLE);
                break;
            default:
                // For every other item the marker is hidden only when the value is exactly 0.
                vh.divider.setVisibility(item.value == 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Only stores the position; the caller must follow with notifyDataSetChanged or a similar
     * call.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public class BeautyItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public ImageView icon;

        public View divider;

        public TextView label;

        public BeautyItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_item_container);
            icon = itemView.findViewById(R.id.iv_item_icon);
            label = itemView.findViewById(R.id.tv_item_label);
            divider = itemView.findViewById(R.id.iv_divider);
        }
    }
}
