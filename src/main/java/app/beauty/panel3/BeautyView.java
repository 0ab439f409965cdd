/*
 * Contract for the panel host that the rest of the beauty UI talks to. It takes list data,
 * searches and the item-selection listener, and hands out three of its slider panels. Through its
 * parent interfaces it also receives tab index changes and the ready signal.
 */
package app.beauty.panel3;

import app.beauty.listener.OnIndexChangeListener;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel2.ReadyCallback;
import app.seekbar.panel.BeautySeekPanel;
import app.seekbar.panel.FaceSeekPanel;
import app.seekbar.panel.MakeUpSeekPanel;
import app.beauty.render.ItemConfigList;
import app.beauty.render.MakeupSet;
import app.beauty.render.NamedValue;

import java.util.List;

public interface BeautyView extends OnIndexChangeListener, ReadyCallback {
    FaceSeekPanel getToolPanel();

    void search(String name);

    MakeUpSeekPanel getSkinPanel();

    void setData(List<NamedValue> data);

    void onItemChanged(MakeupSet makeupSet, ItemConfigList itemConfigList);

    BeautySeekPanel getCustomPanel();

    void updateConfig(OnItemSelectListener config);
}
