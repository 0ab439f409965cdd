/*
 * Binds a list of Effect entries into rows showing an icon, a name, a download overlay, a VIP
 * badge, a circular download progress and a selection mark. Whether an effect counts as downloaded
 * is decided by isDownloaded, which checks the bundle file on disk and a timestamp kept in Hawk
 * under the bundle name plus download id. The owner sets the downloading row and the selected row
 * through setProgress and setSelectedPosition. Neither setter redraws, so the owner must then
 * notify the adapter itself.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.obnovan.libbeauty.view.CircularProgressView;
import com.orhanobut.hawk.Hawk;
import com.dorvitro.mymanager.MyApplication;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.gradientround.GradientRelativeLayout;

import app.beauty.BaseListAdapter;

import java.io.File;
import java.util.List;

public class EffectAdapter extends BaseListAdapter {
    /**
     * Row whose download is in progress; read only together with progress.
     */
    public int progressPosition;
    /**
     * Download progress for progressPosition; 0 means no bar is shown, even at that row.
     */
    public int progress;
    /**
     * Only the row at this position gets the selected label and mark.
     */
    public int selectedPosition;

    public EffectAdapter(Context context) {
        super(context);
    }

    // the bundle counts as downloaded when its file exists and the stored timestamp matches the effect's
    public static boolean isDownloaded(Effect effect) {
        // The none entry always counts; otherwise both the file and a stored timestamp equal to
        // getUpTime are needed, with a missing key read as 0L, and && binds tighter than || here.
        return effect.getBundleName().equals("none")
                || (bundleFile(effect).exists())
                && (Hawk.get(effect.getBundleName() + effect.getDownId(),0L) == effect.getUpTime());
    }

    // A relative bundle path lies under the app's files folder, where EffectDownloader puts it.
    public static File bundleFile(Effect effect) {
        File file = new File(effect.getBundlePath());
        // Absolute paths are used as they are; a relative one such as effects/a.bundle resolves
        // under getFilesDir.
        return file.isAbsolute() ? file : new File(MyApplication.getInstance().getFilesDir(), effect.getBundlePath());
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new EffectViewHolder(itemView);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.beauty_item_effect_view, parent, false);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Effect effect = (Effect) getData().get(position);
        EffectViewHolder viewHolder = (EffectViewHolder) holder;

        // The none entry uses a drawable resource; others load their icon from getIconPath with
        // Glide, cropped to a circle.
        if (effect.getBundleName().equals("none")) {
            viewHolder.icon.setImageResource(effect.getIconId());
        } else {
            Glide.with(MyApplication.getInstance()).load(effect.getIconPath()).apply(RequestOptions.circleCropTransform()).into(viewHolder.icon);
        }
        viewHolder.name.setText(effect.getRemark());

        boolean downloaded = isDownloaded(effect);

        // The overlay frame is hidden once the bundle counts as downloaded.
        viewHolder.frame.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        // The badge hides only for the exact string 0; any other value, null included, shows it.
        viewHolder.vipBadge.setVisibility("0".equals(effect.getIsVip()) ? View.GONE : View.VISIBLE);
        // Only the row at progressPosition with non-zero progress shows the bar; every other row
        // resets it to 0 so a reused view does not keep an old value.
        if (progress != 0 && progressPosition == position) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setProgress(progress);
        } else {
            viewHolder.progressView.setProgress(0);
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        // Both branches set the selected state explicitly because holders are reused across rows.
        if (selectedPosition == position) {
            viewHolder.name.setSelected(true);
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.name.setSelected(false);
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so two items with equal hash codes share an id.
        return getItem(position).hashCode();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only stores the values; the caller has to notify the adapter for the bar to redraw.
     */
    public void setProgress(int position,int value) {
        progressPosition = position;
        progress = value;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView selectedMark;
        public GradientRelativeLayout frame;
        public ImageView downloadIcon;
        public ImageView vipBadge;
        public CircularProgressView progressView;

        /**
         * Looks up each child view once per inflated row.
         */
        public EffectViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.beauty_item_effect_icon);
            vipBadge = itemView.findViewById(R.id.beauty_item_effect_vip_badge);
            name = itemView.findViewById(R.id.beauty_item_effect_text);
            selectedMark = itemView.findViewById(R.id.beauty_item_effect_selected);
            frame = itemView.findViewById(R.id.beauty_item_effect_frame);
            downloadIcon = itemView.findViewById(R.id.item_effect_download_icon);
            progressView = itemView.findViewById(R.id.item_effect_progress_bar);
        }
    }
}
