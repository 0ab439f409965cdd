/*
 * Binds BeautyParams entries, supplied with the layout at construction, into item_middle_tv rows
 * that show getLevel's value. A row is colored c1B82FF when its entry is enabled and white_50
 * otherwise, so recoloring a row means changing its enabled flag and binding it again.
 */
package com.obnovan.libbeauty.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obnovan.libbeauty.R;

import app.beauty.makeup.BeautyParams;

import java.util.List;

public class CustomMakeUpTitleAdapter extends BaseQuickAdapter<BeautyParams,BaseViewHolder> {

    public CustomMakeUpTitleAdapter(int layoutResId, List<BeautyParams> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BeautyParams item) {
        helper.setText(R.id.item_middle_tv, item.getLevel());

        helper.setTextColorRes(R.id.item_middle_tv, item.isEnabled() ? R.color.c1B82FF : R.color.white_50);
    }
}
