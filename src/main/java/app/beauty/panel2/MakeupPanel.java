/*
 * Runs the makeup panel: a title strip of part categories plus clear and copy actions, and an item
 * strip showing the chosen part's items. Picking an item keeps one item per part in
 * selectedByType, rebuilds selectedItems from it, sends the list to the BeautyCallback and saves
 * it as custom makeup. The slider then scales the current part's items through applyLevel.
 * Separately, a WholeMakeUpBeautyInfo preset index is loaded and stored, and selectCategory
 * re-applies a whole look only when asked. init must set categories before createViews, since the
 * item strip is filled from them.
 */
package app.beauty.panel2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;
import com.norvivik.wechatbeauty.my.bean.MakeupCustomBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.MakeupCustomBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyItemInfo;
import com.obnovan.libbeauty.view.adapter.CustomMakeUpAdapter;
import com.obnovan.libbeauty.view.adapter.CustomMakeUpTitleAdapter;
import com.dorvitro.mymanager.MyApplication;
import com.dorvitro.mymanager.R;

import app.beauty.config.BeautyHelper;
import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.makeup.BeautyParams;
import app.beauty.makeup.LightMakeupCombination;
import app.beauty.model.AppSchedulers;
import app.beauty.model.MakeupCategory;
import app.beauty.model.MakeupConfig;
import app.beauty.storage.BeautyInfoStore;
import app.beauty.type.BeautyType;
import app.util2.AppExtKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 美妆面板
public class MakeupPanel {
    /**
     * Root shown or hidden by setVisible.
     */
    public LinearLayout container;
    // 标题
    public RecyclerView titleRecycler;
    public CustomMakeUpTitleAdapter titleAdapter;
    // 子项目
    public RecyclerView itemRecycler;
    public CustomMakeUpAdapter itemAdapter;
    // 子项目值
    public WholeMakeUpBeautyInfo beautyInfo;

    // 数据存储
    public BeautyInfoStore infoStore;
    public BeautyListener levelCallback;
    public BeautyCallback beautyEngine;
    public OnItemSelectListener presetListener;
    /**
     * Makeup parts; both title positions and item types are used as indexes into this list.
     */
    public List<MakeupCategory> categories;
    /**
     * Chosen items, rebuilt from selectedByType on each item click; this is what the engine and
     * the save receive.
     */
    public List<LightMakeupItem> selectedItems = new ArrayList<>(7);
    /**
     * One chosen item per part type; a new pick for the same type replaces the old one.
     */
    public Map selectedByType = new HashMap(7);
    /**
     * Current title position, used to pick the shown items and by applyLevel to choose which part
     * the slider scales.
     */
    public int selectedType = 0;
    public LightMakeupItem selectedItem;

    public void init(Context context, ViewStub stub, BeautyCallback engine, ReadyCallback readyCallback,
                     BeautyListener listener, BeautyInfoStore infoStore, OnItemSelectListener presetListener) {
        // Must precede createViews, which reads categories.
        categories = MakeupConfig.getDefaultCategories();
        createViews(context, stub);
        bind(engine, listener, readyCallback, infoStore, presetListener);

    }

    public final void bind(BeautyCallback engine, BeautyListener listener, ReadyCallback readyCallback,
                       BeautyInfoStore infoStore, OnItemSelectListener presetListener) {
        beautyEngine = engine;
        levelCallback = listener;
        this.infoStore = infoStore;
        this.presetListener = presetListener;
        // Restoring runs before refresh, so saved parts are marked before the preset index is
        // re-selected.
        restoreCustomMakeup();
        refresh(true);
    }

    /** Marks the saved custom makeup chosen again: each part's item at its saved level. */
    private void restoreCustomMakeup() {
        Map<Integer, MakeupCustomBeautyInfo> saved = BeautyHelper.loadCustomMakeup(MyApplication.getInstance(), infoStore);
        for (Map.Entry<Integer, MakeupCustomBeautyInfo> entry : saved.entrySet()) {
            MakeupCustomBeautyInfo info = entry.getValue();
            // Entries with no info or a key outside categories are skipped.
            if (info == null || entry.getKey() < 0 || entry.getKey() >= categories.size()) continue;
            List<LightMakeupItem> items = categories.get(entry.getKey()).getItems();
            // The saved id must index both the part's items and the saved level list; otherwise
            // the entry is dropped rather than throwing.
            if (info.id < 0 || info.id >= items.size() || info.items == null || info.id >= info.items.size()) continue;
            LightMakeupItem item = items.get(info.id);
            item.setSelected(true);
            // The level comes from the saved row at the same id, e.g. id 2 reads the third saved
            // value.
            item.setLevel(info.items.get(info.id).value);
            selectedByType.put(item.getType(), item);
            selectedItems.add(item);
        }
    }

    /** Saves the custom makeup: per part, the chosen item's position among the part's items and their levels. */
    private void saveCustomMakeup() {
        Map<Integer, MakeupCustomBeautyInfo> map = new HashMap<>();
        for (LightMakeupItem item : selectedItems) {
            // Item type doubles as the index of its category.
            List<LightMakeupItem> items = categories.get(item.getType()).getItems();
            MakeupCustomBeautyInfo info = new MakeupCustomBeautyInfo();
            // indexOf yields -1 if the item is not in its category, and restoreCustomMakeup skips
            // negative ids.
            info.id = items.indexOf(item);
            info.items = new ArrayList<>();
            // Every item of the part is saved with its current level, not only the chosen one.
            for (LightMakeupItem each : items) {
                MakeupCustomBeautyItemInfo itemInfo = new MakeupCustomBeautyItemInfo();
                itemInfo.name = each.getName();
                itemInfo.path = each.getPath();
                itemInfo.type = each.getType();
                itemInfo.value = each.getLevel();
                info.items.add(itemInfo);
            }
            // One entry per type; an empty selection writes an empty map.
            map.put(item.getType(), info);
        }
        infoStore.saveMakeupCustomBeauty(MyApplication.getInstance(), map);
    }

    public final void refresh(boolean notifyLevelChanged) {
        List<LightMakeupCombination> combs = BeautyHelper.getLightMakeupCombinations();
        // The preset info is built once and reused by later calls.
        if (beautyInfo == null) {
            beautyInfo = BeautyHelper.buildWholeMakeUpInfo(MyApplication.getInstance(), combs, infoStore);
        }
        // notifyPresetListener false re-selects the stored index without re-applying the look.
        selectCategory(beautyInfo.selectedIndex, false, notifyLevelChanged);
    }

    public final void createViews(Context context, ViewStub stub) {
        View view = stub.inflate();
        container = view.findViewById(R.id.fl_makeup_popup_layout);
        //创建管理器
        titleRecycler = view.findViewById(R.id.rcv_makeup_title);
        titleRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        //创建适配器
        titleAdapter = new CustomMakeUpTitleAdapter(R.layout.layout_rcv_makeup_title2, MakeupConfig.createBeautyItems());
        //为列表设置适配器
        titleRecycler.setAdapter(titleAdapter);

        titleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view,
                                    int position) {
                List<BeautyParams> params = (List<BeautyParams>) baseQuickAdapter.getData();
                BeautyParams param = params.get(position);
                // Type -2 clears everything, -3 copies the selection, and any other type switches
                // the shown part.
                if (param.getType() == -2) {
                    //取消所有美妆
                    for (int i = 0; i < categories.size(); i++) {
                        MakeupCategory m = categories.get(i);
                        List<LightMakeupItem> items = m.getItems();
                        for (LightMakeupItem item : items) {
                            // Unselects items in every part, not only the visible one.
                            item.setSelected(false);
                        }
                    }
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                    if (selectedItems.size() > 0) {
                        selectedItems.clear();
                    }
                    //取消所有美妆
                    if (selectedByType.size() > 0) {
                        selectedByType.clear();
                    }
                    // null is sent in place of an empty list.
                    beautyEngine.onMakeupListChanged(null);
                    // Saving after the clear stores an empty map.
                    saveCustomMakeup();
                    AppExtKt.showToast("已清除所有美妆特效");
                } else if (param.getType() == -3) {
                    //复制
                    if (selectedItems.size() == 0) {
                        AppExtKt.showToast("暂无选中任何美妆效果");
                        return;
                    }

                    StringBuilder cpStr = new StringBuilder();
                    for (LightMakeupItem item : selectedItems) {
                        // Each chosen item adds its name, then ,level= and its level, then a
                        // semicolon; name A at 0.5 gives A,level=0.5;.
                        cpStr.append(item.getName()).append(",level=").append(item.getLevel()).append(";");
                    }

                    copyToClipboard(cpStr.toString());
                    AppExtKt.showToast("已复制所有选项");
                } else {
                    // Only one title stays enabled, and its position becomes both selectedType and
                    // the category index.
                    for (BeautyParams p : params) {
                        p.setEnabled(false);
                    }
                    param.setEnabled(true);
                    selectedType = position;
                    baseQuickAdapter.notifyDataSetChanged();
                    //刷新
                    if (itemAdapter != null) {
                        itemAdapter.setList(categories.get(position).getItems());
                        itemAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        //创建管理器
        itemRecycler = view.findViewById(R.id.rcv_makeup_item);
        itemRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        //创建适配器
        itemAdapter = new CustomMakeUpAdapter(R.layout.layout_rcv_makeup_item2);
        //为列表设置适配器
        itemRecycler.setAdapter(itemAdapter);

        // Starts on the part at selectedType, which is 0 at first.
        itemAdapter.setList(categories.get(selectedType).getItems());

        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                List<LightMakeupItem> params = (List<LightMakeupItem>) baseQuickAdapter.getData();
                // Only one item of the shown part stays selected.
                for (LightMakeupItem param : params) {
                    param.setSelected(false);
                }
                LightMakeupItem item = params.get(position);
                item.setSelected(true);
                selectedItem = item;
                baseQuickAdapter.notifyDataSetChanged();
                // Keyed by the item's type, so picking another item of the same part replaces it.
                selectedByType.put(item.getType(), item);
                if (selectedByType.size() > 0) {
                    // The list follows HashMap iteration order, not click order.
                    selectedItems.clear();
                    Iterator iterator = selectedByType.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        selectedItems.add((LightMakeupItem) entry.getValue());
                    }
                    beautyEngine.onMakeupListChanged(selectedItems);
                    saveCustomMakeup();
                }
                // the slider now scales this item (its level as a share of its default)
                levelCallback.onLevelChanged(BeautyHelper.valueToProgress(0, item.getLevel() / item.getDefaultLevel()), true);
            }
        });

    }

    public void setVisible(boolean show) {
        // Showing the panel sets the level slider from the stored preset.
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Null until refresh has built it.
            if (beautyInfo != null) {
                selectCategory(beautyInfo.selectedIndex, false, true);
            }
        }
    }

    public final void copyToClipboard(String str) {
        ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies as plain text under a fixed label.
        ClipData mClipData = ClipData.newPlainText("Label", str);
        cm.setPrimaryClip(mClipData);
    }

    public void applyLevel(int value, boolean changed) {
        // With nothing chosen the slider does nothing.
        if (selectedItems.size() == 0) {
            return;
        }
        // value 40 becomes a factor of 0.4, so each matching item's level is its default times
        // 0.4.
        float fLevel = value * 1.0f;
        fLevel = fLevel / 100;
        for (LightMakeupItem item : selectedItems) {
            // Only items of the shown part are rescaled, but every chosen item is re-sent to the
            // engine.
            if (item.getType() == selectedType) {
                item.setLevel(item.getDefaultLevel() * fLevel);
            }
            beautyEngine.onLightMakeupChanged(item);
        }
        // The custom makeup is saved only when changed is true.
        if (changed) {
            saveCustomMakeup();
        }
    }

    public void selectCategory(int selectedIndex, boolean notifyPresetListener, boolean notifyLevelChanged) {
        /** 创建被观察者  */
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<WholeMakeUpBeautyItemInfo>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<WholeMakeUpBeautyItemInfo> emitter) throws Exception {
                // Written on the IO scheduler; get throws if the index lies outside items.
                beautyInfo.selectedIndex = selectedIndex;
                WholeMakeUpBeautyItemInfo item = beautyInfo.items.get(beautyInfo.selectedIndex);
                // Only a choice re-applies the look: showing the tab keeps the custom makeup.
                if (notifyPresetListener) {
                    // isColorItem false asks the callback to rebuild the look's item levels rather
                    // than only its strength.
                    beautyEngine.onWholeMakeupChanged(item, beautyInfo.selectedIndex, false);
                    if (presetListener != null) {
                        presetListener.onItemSelected(BeautyType.fromValue(selectedIndex).getValue());
                    }
                }
                // The preset index is saved even when nothing was applied.
                infoStore.saveWholeMakeUpBeauty(MyApplication.getInstance(), beautyInfo);
                emitter.onNext(item);
            }
        }).subscribeOn(AppSchedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<WholeMakeUpBeautyItemInfo>() {
            @Override
            public void onNext(WholeMakeUpBeautyItemInfo item) {
                itemAdapter.notifyDataSetChanged();
                int progress = BeautyHelper.valueToProgress(0, item.value);
                // Index 0 is never flagged for saving, whatever notifyLevelChanged says.
                boolean needSave = notifyLevelChanged && beautyInfo.selectedIndex != 0;
                levelCallback.onLevelChanged(progress, needSave);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }
        });
    }
}
