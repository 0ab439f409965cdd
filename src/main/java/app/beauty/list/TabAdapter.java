/*
 * Adapter for the row of category tabs. Each entry's id is turned into a BeautyCategory, and the
 * row shows that category's string with an icon drawn above the text. Holders are reused, so
 * bindViewHolder first clears the text, hides the extra image and removes drawables. The switch
 * then sets text and icon for the four handled categories. Only the makeup tab shows the extra
 * image.
 */
package app.beauty.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beauty.BaseListAdapter;
import app.beauty.panel.BeautyCategory;
import app.beauty.render.NamedValue;

import com.dorvitro.mymanager.R;

import java.util.List;

public class TabAdapter extends BaseListAdapter {

    public TabAdapter(Context ctx) {
        super(ctx);
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new TabHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.recyclerview_beauty_tab_layout, parent, false);
    }


    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, List data) {

        NamedValue info = (NamedValue) getData().get(position);

        BeautyCategory tab = BeautyCategory.fromCode(info.id);

        TabHolder pHolder = (TabHolder) holder;

        // The reset runs before the switch, so a recycled holder does not keep the previous tab's
        // text, icon or badge, and a category without a case is left blank.
        pHolder.label.setText("");

        pHolder.icon.setVisibility(View.GONE);

        pHolder.label.setCompoundDrawables(null, null, null, null);


        switch (tab) {
            case E_BEAUTY:

                pHolder.label.setText(R.string.beauty);

                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_panel_toolbar_beauty);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so each case
                // first sets them to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                pHolder.label.setCompoundDrawables(null, drawable, null, null);

                break;
            case E_BEAUTY_QUICKSET:
                pHolder.label.setText(R.string.beauty_quickset);
                Drawable drawables = context.getResources().getDrawable(R.drawable.ic_panel_tollbar_shenxiao);
                drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
                pHolder.label.setCompoundDrawables(null, drawables, null, null);
                break;

            case E_TOOL:
                pHolder.label.setText(R.string.beauty_tool);
                Drawable draw = context.getResources().getDrawable(R.drawable.ic_panel_toolbar_tuya);
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                pHolder.label.setCompoundDrawables(null, draw, null, null);
                break;

            case E_BEAUTY_MAKEUP:
                // Shows the icon_new image for this tab only; the reset above hides it for every
                // other tab.
                pHolder.icon.setVisibility(View.VISIBLE);
                pHolder.label.setText(R.string.beauty_makeup);
                Drawable drawst = context.getResources().getDrawable(R.drawable.ic_panel_toolbar_ym);
                drawst.setBounds(0, 0, drawst.getMinimumWidth(), drawst.getMinimumHeight());
                pHolder.label.setCompoundDrawables(null, drawst, null, null);
                break;

        }


    }

    public class TabHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;

        public TabHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon_new);
            label = itemView.findViewById(R.id.beauty_tab_title);

        }
    }


}
