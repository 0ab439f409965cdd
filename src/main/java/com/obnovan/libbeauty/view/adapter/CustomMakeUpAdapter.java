/*
 * Binds LightMakeupItem entries into item_middle_tv rows, using the name as the text and the color
 * c1B82FF when the item is selected or white_50 otherwise. The list starts empty, because the
 * constructor passes only the layout.
 */
package com.obnovan.libbeauty.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;
import com.obnovan.libbeauty.R;

public class CustomMakeUpAdapter extends BaseQuickAdapter<LightMakeupItem,BaseViewHolder> {

    public CustomMakeUpAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, LightMakeupItem item) {
        helper.setText(R.id.item_middle_tv, item.getName());
        helper.setTextColorRes(R.id.item_middle_tv, item.isSelected() ? R.color.c1B82FF : R.color.white_50);
    }
}
