/*
 * Inflates the horizontal filter strip from a ViewStub and loads the filter list and saved filter
 * settings off the main thread. The chosen filter and its intensity live in filterInfo, which
 * later calls read. init must run first: initView creates recyclerView and adapter, which loading
 * and selection both use, and setup then stores the callbacks and starts loadFilters. A selection
 * records the index, hands the item to dataStore and saves it on the io scheduler. It then
 * refreshes the list on the main thread and reports the slider value through intensityCallback.
 * Slider moves come back through onIntensityChanged.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.R;
import com.norvivik.wechatbeauty.faceunity.entity.Filter;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyItemInfo;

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
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FilterPanel {

    public RecyclerView recyclerView;

    public FilterAdapter adapter;

    /**
     * Null until the background step of loadFilters assigns it; setVisible skips reselection while
     * it is null.
     */
    public FilterBeautyInfo filterInfo;

    public BeautyCallback dataStore;

    public BeautyListener intensityCallback;

    public BeautyInfoStore dataCallback;

    public OnItemSelectListener changeListener;

    /**
     * Invoked right after selectFilter returns on a tap, so the asynchronous selection work may
     * still be pending when it runs.
     */
    public ReadyCallback selectCallback;

    /**
     * initView has to come first, because setup starts loadFilters, which reads recyclerView and
     * adapter.
     */
    public void init(Context context, ViewStub viewStub, BeautyCallback beautyCallback, ReadyCallback readyCallback, BeautyListener beautyListener, BeautyInfoStore beautyInfoStore, OnItemSelectListener listener) {
        initView(context, viewStub);
        setup(beautyCallback, beautyListener, readyCallback, beautyInfoStore, listener);
    }

    public final void setup(BeautyCallback beautyCallback, BeautyListener beautyListener, ReadyCallback readyCallback, BeautyInfoStore beautyInfoStore, OnItemSelectListener onItemSelectListener) {
        dataStore = beautyCallback;
        intensityCallback = beautyListener;
        dataCallback = beautyInfoStore;
        changeListener = onItemSelectListener;
        selectCallback = readyCallback;
        // Passing true means the first load shows the intensity slider for a saved filter other
        // than index 0, without notifying changeListener.
        loadFilters(true);
    }

    /**
     * The flag is forwarded as showIntensity, not notifyUI, so restoring the saved selection never
     * reports to changeListener.
     */
    public final void loadFilters(final boolean notifyUI) {
        Observable.create(new ObservableOnSubscribe<List<Filter>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Filter>> emitter) throws Exception {
                List<Filter> filters = BeautyHelper.getFilters();
                // Runs on the io scheduler and assigns filterInfo before the list is emitted, so
                // onNext below can read its selectedIndex.
                filterInfo = BeautyHelper.loadFilterBeautyInfo(recyclerView.getContext().getApplicationContext(), filters, dataCallback);
                emitter.onNext(filters);
            }
        })
                .subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Filter>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(List<Filter> filters) {
                        // The data is set before the selection, so the restored index refers to
                        // rows the adapter already holds.
                        adapter.setData(filters);
                        selectFilter(filterInfo.selectedIndex, false, notifyUI);
                    }
                });
    }

    public final void initView(Context context, ViewStub viewStub) {
        View rootView = viewStub.inflate();
        recyclerView = rootView.findViewById(R.id.rv_view_panel2);
        // The filter has nothing to reset: the shared layout's reset button is not shown.
        rootView.findViewById(R.id.button_reset).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickCallback(new BaseListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap both reports to changeListener and shows the intensity slider.
                selectFilter(position, true, true);
                if (selectCallback != null) {
                    selectCallback.onReady();
                }
            }
        });
    }

    /**
     * Showing the panel re-applies the stored selection, so the renderer and slider match it
     * again. Hiding only changes visibility.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.VISIBLE);
            if (filterInfo != null) {
                selectFilter(filterInfo.selectedIndex, false, true);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void onIntensityChanged(int progress, boolean shouldSave) {
        // Uses the item at filterInfo.selectedIndex, so a selection must have set a valid index
        // first.
        FilterBeautyItemInfo item = filterInfo.items.get(filterInfo.selectedIndex);
        // The new value reaches the renderer through dataStore on every call, so dragging previews
        // live even when shouldSave is false.
        item.value = BeautyHelper.progressToValue(0, progress);
        dataStore.onFilterChanged(item);
        if (shouldSave) {
            Observable.just(filterInfo)
                    .subscribeOn(AppSchedulers.io())
                    .subscribe(new Observer<FilterBeautyInfo>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(FilterBeautyInfo filterBeautyInfo) {
                            // The emitted value is the same filterInfo reference, which already
                            // holds the new value. It is written on the io scheduler, and errors
                            // are ignored.
                            dataCallback.saveFilterBeauty(recyclerView.getContext().getApplicationContext(), filterInfo);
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

    /**
     * position indexes filterInfo.items. notifyUI decides whether changeListener hears the choice,
     * and showIntensity whether the slider is shown.
     */
    public void selectFilter(final int position, final boolean notifyUI, final boolean showIntensity) {
        // Selection is blocked once the VIP membership has run out
        if (!BeautyRenderer.isVip() && ActivityStack.INSTANCE.isAdAllowed()) {
            AppExtKt.showToast("您的VIP已过期，请续费后再使用");
            return;
        }
        Observable.create(new ObservableOnSubscribe<FilterBeautyItemInfo>() {
            @Override
            public void subscribe(ObservableEmitter<FilterBeautyItemInfo> emitter) throws Exception {
                // This block runs on the io scheduler, so filterInfo, dataStore and changeListener
                // are all used off the main thread.
                filterInfo.selectedIndex = position;
                FilterBeautyItemInfo item = filterInfo.items.get(position);
                dataStore.onFilterChanged(item);
                if (notifyUI && changeListener != null) {
                    // The list position is turned into a BeautyType by value, and that type's
                    // value is what gets reported.
                    changeListener.onItemSelected(BeautyType.fromValue(position).getValue());
                }
                // Each selection is stored before the list refreshes.
                dataCallback.saveFilterBeauty(recyclerView.getContext().getApplicationContext(), filterInfo);
                emitter.onNext(item);
            }
        })
                .subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FilterBeautyItemInfo>() {
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable s) {
                    }

                    @Override
                    public void onNext(FilterBeautyItemInfo item) {
                        adapter.setSelectedPosition(filterInfo.selectedIndex);
                        // Rebinds every row, so both the old and the new selected rows change
                        // their check marks.
                        adapter.notifyDataSetChanged();
                        // Uses index 0 for the conversion, the same index onIntensityChanged uses,
                        // so the slider starts from the saved value.
                        int pro = BeautyHelper.valueToProgress(0, item.value);
                        // The first filter has no intensity to adjust
                        boolean doPro = showIntensity && (filterInfo.selectedIndex != 0);
                        intensityCallback.onLevelChanged(pro, doPro);
                    }
                });
    }
}
