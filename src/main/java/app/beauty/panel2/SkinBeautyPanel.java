/*
 * Inflates the skin-beauty item strip with its reset button from a ViewStub and loads item values
 * off the main thread. The chosen item is tracked in selectedIndex. init runs initView, which
 * creates recyclerView and adapter, before setup, which stores the callbacks and starts loadItems.
 * Each load writes the values it read back to storage, fills the adapter and selects item 0. A
 * selection reports the item's slider progress through selectCallback. Slider input returns
 * through updateIntensity, which rewrites the selected item, pushes the whole set to dataStore and
 * saves it when asked.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.R;
import com.norvivik.wechatbeauty.my.bean.BeautyItemUiInfo;
import com.norvivik.wechatbeauty.my.bean.SkinBeautyInfo;

import app.beauty.BaseListAdapter;
import app.beauty.config.BeautyHelper;
import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.model.AppSchedulers;
import app.beauty.render.BeautyRenderer;
import app.beauty.storage.BeautyInfoStore;
import app.beauty.type.BeautyType;
import app.util2.ActivityStack;
import app.util2.AppExtKt;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class SkinBeautyPanel {
    public View rootView, resetButton;

    public RecyclerView recyclerView;

    /**
     * -1 means no load has completed yet; setVisible uses it to skip reselection before then.
     */
    public int selectedIndex = -1;

    public BeautyItemAdapter adapter;

    public BeautyCallback dataStore;

    /**
     * Receives the slider progress and the show flag for each selection.
     */
    public BeautyListener selectCallback;

    public BeautyInfoStore dataCallback;

    public OnItemSelectListener changeListener;

    public void init(Context context, ViewStub viewStub, BeautyCallback beautyCallback, ReadyCallback readyCallback, BeautyListener selectCallback, BeautyInfoStore beautyInfoStore, OnItemSelectListener listener) {
        initView(context, viewStub);
        setup(beautyCallback, selectCallback, beautyInfoStore, listener);
    }

    public final void setup(BeautyCallback beautyCallback, BeautyListener selectCallback, BeautyInfoStore beautyInfoStore, OnItemSelectListener onItemSelectListener) {
        dataStore = beautyCallback;
        this.selectCallback = selectCallback;
        dataCallback = beautyInfoStore;
        changeListener = onItemSelectListener;
        // The first load reads saved values (reset false) and shows the slider, without notifying
        // changeListener.
        loadItems(false, true);
    }

    /**
     * Loads items on a background thread, where reset true restores defaults, and saves the result
     * right away so storage matches the list. After loading, selection always moves to item 0. A
     * load failure is ignored and leaves the list as it was.
     */
    public final void loadItems(final boolean reset, final boolean showIntensity) {
        Observable.just(reset)
                .subscribeOn(AppSchedulers.io())
                .map(new Function<Boolean, List<BeautyItemUiInfo>>() {
                    @Override
                    public List<BeautyItemUiInfo> apply(Boolean b) throws Exception {
                        // b is the reset flag emitted by just. The context comes from
                        // recyclerView, so initView must already have run.
                        List<BeautyItemUiInfo> list = BeautyHelper.loadSkinItems(recyclerView.getContext().getApplicationContext(), b, dataCallback);
                        dataCallback.saveSkinBeauty(recyclerView.getContext().getApplicationContext(), BeautyHelper.toSkinBeautyInfo(list));
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BeautyItemUiInfo>>() {
                    @Override
                    public void accept(List<BeautyItemUiInfo> beautyItemUiInfos) {
                        adapter.setData(beautyItemUiInfos);
                        selectedIndex = 0;
                        // notifyUI is false, so a load or a reset selects item 0 without reporting
                        // it as a tap.
                        selectItem(selectedIndex, false, showIntensity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    public final void initView(Context context, ViewStub viewStub) {
        rootView = viewStub.inflate();
        recyclerView = rootView.findViewById(R.id.rv_view_panel2);
        resetButton = rootView.findViewById(R.id.button_reset);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BeautyItemAdapter(context);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickCallback(new BaseListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                selectItem(position, true, true);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResetClicked();
            }
        });
    }

    public void onResetClicked() {
        if (changeListener != null) {
            // The reset type is reported before the reload starts. The reload then selects item 0
            // without a further report.
            changeListener.onItemSelected(BeautyType.skin_reset.getValue());
        }
        loadItems(true, true);
    }

    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Re-applying the selection pushes the current progress to the slider whenever the panel
        // is shown again.
        if (visible && selectedIndex != -1) {
            selectItem(selectedIndex, false, true);
        }
    }

    public void updateIntensity(int intensity, boolean shouldSave) {
        List<BeautyItemUiInfo> items = adapter.getData();
        // Returns when the list is null or empty, because there is no selected item to change.
        if (items == null || items.size() == 0) {
            return;
        }
        BeautyItemUiInfo item = items.get(selectedIndex);
        // The conversion depends on item.index. The new value is written into the item taken from
        // the adapter's data, so later selections read it back.
        item.value = BeautyHelper.progressToValue(item.index, intensity);
        final SkinBeautyInfo info = BeautyHelper.toSkinBeautyInfo(items);
        // The full set is rebuilt from all items and sent on every call, so the renderer follows a
        // drag even when shouldSave is false.
        dataStore.onSkinChanged(info);
        if (shouldSave) {
            // Only the selected row is redrawn, which refreshes its changed-value marker, and only
            // when saving.
            adapter.notifyItemChanged(selectedIndex);
            Observable.just(info)
                    .subscribeOn(AppSchedulers.io())
                    .subscribe(new Observer<SkinBeautyInfo>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(SkinBeautyInfo skinBeautyInfo) {
                            // Saves the snapshot built above on the io scheduler; errors are
                            // ignored.
                            dataCallback.saveSkinBeauty(recyclerView.getContext().getApplicationContext(), info);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    public void selectItem(int index, boolean notifyUI, boolean showIntensity) {
        // Selection is blocked once the VIP membership has run out
        if (!BeautyRenderer.isVip() && ActivityStack.INSTANCE.isAdAllowed()) {
            AppExtKt.showToast("您的VIP已过期，请续费后再使用");
            return;
        }
        // index is used directly on the adapter data, so it must lie within the loaded list.
        selectedIndex = index;
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        BeautyItemUiInfo item = (BeautyItemUiInfo) adapter.getData().get(selectedIndex);
        int intensity = BeautyHelper.valueToProgress(item.index, item.value);
        selectCallback.onLevelChanged(intensity, showIntensity);
        if (notifyUI && changeListener != null) {
            // Reported type values run consecutively from skin_buffing. For example, index 2
            // reports skin_buffing's value plus 2.
            changeListener.onItemSelected(BeautyType.skin_buffing.getValue() + index);
        }
    }
}
