/*
 * Shows a two-tab menu, 美颜 and 美妆, in one grid row and reports clicks. BaseView's init drives
 * setup: onDetach inflates the layout and finds the RecyclerView, onAttach builds the adapter and
 * the tab list, and onReset installs the click callback, each step relying on the one before it. A
 * click maps the tab's id through BeautyCategory to a code for optionListener and a BeautyType
 * value for selectListener, and either listener may be left null.
 */
package com.obnovan.libbeauty.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.view.BaseView;

import app.beauty.BaseListAdapter;
import app.beauty.listener.OnIndexChangeListener;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyCategory;
import app.beauty.list.TabAdapter;
import app.beauty.type.BeautyType;
import app.beauty.render.NamedValue;

import java.util.ArrayList;
import java.util.List;

public class BeautyMenuView extends BaseView {

    public TabAdapter        menuAdapter;
    public RecyclerView      recyclerView;
    public OnIndexChangeListener optionListener;
    public OnItemSelectListener  selectListener;

    public BeautyMenuView(Context context) {
        super(context);
    }

    public BeautyMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttach() {
        menuAdapter = new TabAdapter(getContext());
        recyclerView.setAdapter(menuAdapter);
        List<NamedValue> menuList = new ArrayList<>();
        menuList.add(new NamedValue(1, "美颜", ""));
        menuList.add(new NamedValue(2, "美妆", ""));
        // The span count equals the number of tabs, two here, so all tabs share one row, and
        // adding a tab widens the grid to match.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), menuList.size()));
        menuAdapter.replaceData(menuList);
    }

    @Override
    public void onDetach() {
        LayoutInflater.from(getContext()).inflate(R.layout.beauty_layout_menu, this, true);
        recyclerView = findViewById(R.id.rv_menu);
    }


    @Override
    public void onReset() {
        // pos indexes the adapter's current data, so the cast to NamedValue holds only while the
        // data comes from onAttach's list. optionListener is told before selectListener.
        menuAdapter.setItemClickCallback(new BaseListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int pos) {
                BeautyCategory menuItem = BeautyCategory.fromCode(((NamedValue) menuAdapter.getData().get(pos)).id);
                if (optionListener != null) {
                    optionListener.onIndexChanged(menuItem.getCode());
                }
                if (selectListener != null) {
                    selectListener.onItemSelected(BeautyType.fromValue(menuItem.getValue()).getValue());
                }
            }
        });
    }

}
