/*
 * A banner adapter whose Integer data items also serve as view types. getItemViewType returns the
 * data value at the real position. onCreateHolder inflates tag_msg2 for type 2 and tag_msg1 for
 * anything else, and onBindView fills in a partly colored message only for type 1. Pages of any
 * other type keep the static content of their layout.
 */
package app.widget.banner;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.dorvitro.mymanager.MyApplication;
import com.dorvitro.mymanager.R;

import java.util.List;

public class TagBannerAdapter extends BannerAdapter<Integer, RecyclerView.ViewHolder> {

    public TagBannerAdapter(Context context, List<Integer> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                return new BannerViewHolder(BannerUtils.getView(parent, R.layout.tag_msg1));
            case 2:
                return new BannerViewHolder(BannerUtils.getView(parent, R.layout.tag_msg2));
            default:
                return new BannerViewHolder(BannerUtils.getView(parent, R.layout.tag_msg1));
        }
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, Integer data, int position, int size) {
        if (holder.getItemViewType() == 1) {
            TextView textView = holder.itemView.findViewById(R.id.tag_msg1);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is 39 characters long, so the span from 27 to 39 colors its last 12
            // characters. Changing the text means recomputing both indices.
            SpannableStringBuilder builder = new SpannableStringBuilder("【视频美颜管家】相当于一个全新的手机，第一次启动会触发【微信】的新设备验证机制");
            builder.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(MyApplication.getInstance(), R.color.fonts_level_2)), 27, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    public int getItemViewType(int position) {
        // getRealPosition maps the looping banner's position to a data index, and the Integer
        // stored there directly selects the layout.
        return getData(getRealPosition(position));
    }
}
