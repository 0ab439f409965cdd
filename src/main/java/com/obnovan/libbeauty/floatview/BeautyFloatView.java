/*
 * Hosts the floating beauty editor. The constructor builds a FaceBeautyPresenter around the given
 * renderer, inflates the layout, wraps its lp_beauty_panel container in a BeautyPanel, then looks
 * up the child views and shows the default panels. The setters pass makeup sets, config lists and
 * listeners on to that panel, and the menu's tab codes are routed to the panel's search. Four show
 * methods switch which of five panels are visible, and callers reach the buttons through the
 * public fields or getters to attach their own handlers.
 */
package com.obnovan.libbeauty.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovan.libbeauty.R;
import com.dorvitro.mymanager.ui.RecordBtn;
import com.dorvitro.mymanager.ui.gradientround.GradientTextView;

import com.obnovan.libbeauty.view.menu.BeautyMenuView;

import app.beauty.listener.OnItemSelectListener;
import app.beauty.model.FaceBeautyPresenter;
import app.beauty.panel3.BeautyPanel;
import app.beauty.panel3.BeautyView;
import app.beauty.render.BeautyRenderer;
import app.beauty.render.ItemConfigList;
import app.beauty.render.MakeupSet;
import app.beauty.render.NamedValue;

import java.util.List;

@SuppressLint({"ViewConstructor"})
public class BeautyFloatView extends LinearLayout {
    public RecordBtn beautyRecordBtn;
    public RecordBtn baseRecordBtn;
    public RelativeLayout rlRecordPanel;
    public LinearLayout llSelectPanel;
    public RelativeLayout rlMakeupPanel;
    public LinearLayout llMenuPanel;
    public LinearLayout llBeautyPanel;

    public GradientTextView gtvPlay;
    public GradientTextView gtvSaveVideo;
    public TextView tvSelectImg;
    public TextView tvToBeauty;
    public TextView tvToBeautyImg;

    public TextView rlShowLineSelect;
    public TextView tvShowLineUnselect;
    public ImageView ivPrevious;
    public FaceBeautyPresenter beautyPresenter;
    public BeautyView        beautyLogicView;

    public BeautyFloatView(Context context,BeautyRenderer renderer) {
        super(context);
        // The presenter is created first because BeautyPanel takes it in its constructor; it keeps
        // the renderer until setBeautyModel swaps it.
        beautyPresenter = new FaceBeautyPresenter(getContext(), renderer);
        LayoutInflater.from(context).inflate(R.layout.beauty_layout_float_view, this);
        // The lookup needs the layout inflated on the line before, or findViewById finds nothing
        // to wrap.
        beautyLogicView = new BeautyPanel((ViewGroup) findViewById(R.id.lp_beauty_panel), beautyPresenter);
        initViews();
    }
    // Hands the makeup set and config list straight to the panel's onItemChanged; nothing is kept
    // in this view.
    public void setLineInfo(MakeupSet makeupSet, ItemConfigList configItems) {
        beautyLogicView.onItemChanged(makeupSet, configItems);
    }

    public void setBeautyItem(OnItemSelectListener listener){
        beautyLogicView.updateConfig(listener);
    }

    public void setMakeupItems(List<NamedValue> apply) {
        beautyLogicView.setData(apply);
    }



    /**
     * 初始化 View
     */
    public void initViews() {
        // Every field here is looked up in the inflated layout, so this must run after inflation
        // and before any show method. The menu listener sends any code other than 2 to the "美肤"
        // search, so unknown codes land on the same tab as code 1.
        beautyRecordBtn = findViewById(R.id.record_beauty_btn);
        baseRecordBtn = findViewById(R.id.record_base_btn);
        rlRecordPanel = findViewById(R.id.rl_record_panel);
        rlMakeupPanel = findViewById(R.id.rl_makeup_panel);
        llMenuPanel = findViewById(R.id.ll_menu_panel);
        llBeautyPanel = findViewById(R.id.ll_beauty_panel);
        llSelectPanel = findViewById(R.id.ll_select_panel);
        gtvPlay = findViewById(R.id.gtv_play);
        gtvSaveVideo = findViewById(R.id.gtv_save_video);
        tvSelectImg = findViewById(R.id.tv_select_img);
        tvToBeauty = findViewById(R.id.tv_to_beauty);
        tvToBeautyImg = findViewById(R.id.tv_to_beauty_img);
        rlShowLineSelect = findViewById(R.id.tv_show_line_select);
        tvShowLineUnselect = findViewById(R.id.tv_show_line_unselect);
        ivPrevious = findViewById(R.id.iv_previous);
        // The menu's codes (1 = 美颜, 2 = 美妆) open the tabs they name, picked in the tab list as
        // the camera screen's 美颜 picks 美肤.
        ((BeautyMenuView) findViewById(R.id.beauty_menu)).optionListener =
                code -> beautyLogicView.search(code == 2 ? "美妆" : "美肤");
        showDefaultPanels();
    }

    // Record mode: only the menu panel stays visible, and the other four are GONE, so they take no
    // layout space.
    public void showRecordPanels() {
        rlRecordPanel.setVisibility(View.GONE);
        llSelectPanel.setVisibility(View.GONE);
        rlMakeupPanel.setVisibility(View.GONE);
        llBeautyPanel.setVisibility(View.GONE);
        llMenuPanel.setVisibility(View.VISIBLE);
    }

    // Edit mode shows the record, select and beauty panels and hides makeup and menu.
    public void showEditPanels() {
        rlRecordPanel.setVisibility(View.VISIBLE);
        llSelectPanel.setVisibility(View.VISIBLE);
        llBeautyPanel.setVisibility(View.VISIBLE);
        rlMakeupPanel.setVisibility(View.GONE);
        llMenuPanel.setVisibility(View.GONE);

    }

    // Preview differs from edit only in showing the makeup panel in place of the beauty panel.
    public void showPreviewPanels() {
        rlRecordPanel.setVisibility(View.VISIBLE);
        llSelectPanel.setVisibility(View.VISIBLE);
        rlMakeupPanel.setVisibility(View.VISIBLE);
        llMenuPanel.setVisibility(View.GONE);
        llBeautyPanel.setVisibility(View.GONE);

    }

    public RecordBtn getBaseRecordBtn() {
        return baseRecordBtn;
    }
    public BeautyView getBeautyLogicView() {
        return beautyLogicView;
    }
    public RecordBtn getBeautyRecordBtn() {
        return beautyRecordBtn;
    }

    public GradientTextView getGtvPlay() {
        return gtvPlay;
    }

    public GradientTextView getGtvSaveVideo() {
        return gtvSaveVideo;
    }

    public ImageView getIvPrevious() {
        return ivPrevious;
    }

    public TextView getRlShowLineSelect() {
        return rlShowLineSelect;
    }

    public TextView getTvSelectImg() {
        return tvSelectImg;
    }

    public TextView getTvShowLineUnselect() {
        return tvShowLineUnselect;
    }

    public TextView getTvToBeauty() {
        return tvToBeauty;
    }

    public TextView getTvToBeautyImg() {
        return tvToBeautyImg;
    }

    // This is the state initViews ends in: select and record panels only, which is edit or preview
    // without their extra panel.
    public void showDefaultPanels() {
        llSelectPanel.setVisibility(View.VISIBLE);
        rlRecordPanel.setVisibility(View.VISIBLE);
        rlMakeupPanel.setVisibility(View.GONE);
        llMenuPanel.setVisibility(View.GONE);
        llBeautyPanel.setVisibility(View.GONE);
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // Swaps the renderer the presenter works with. The null check skips the call if the public
    // field has been cleared.
    public void setBeautyModel(BeautyRenderer holder) {
        if (null != beautyPresenter){
            beautyPresenter.setHolder(holder);
        }
    }
}
