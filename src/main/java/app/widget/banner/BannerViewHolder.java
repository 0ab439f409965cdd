/*
 * A minimal RecyclerView holder that only wraps a banner page's inflated view.
 */
package app.widget.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public BannerViewHolder(View view) {
        super(view);
    }
}
