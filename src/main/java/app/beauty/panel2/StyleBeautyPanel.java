/*
 * Inflates the style item strip with its reset button from a ViewStub and loads item values off
 * the main thread, using the Context handed to init. The chosen item is tracked in selectedIndex.
 * init runs initView first, which creates the adapter and binds the reset button to that Context.
 * setup then stores the callbacks and starts loadItems. Each load saves what it read, fills the
 * adapter and selects item 0. A selection reports the item's progress together with a per-item
 * slider range through selectCallback.onSelected. Slider input returns through updateIntensity,
 * which rewrites the selected item and passes the rebuilt StyleBeautyInfo to dataStore.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.R;
import com.norvivik.wechatbeauty.my.bean.BeautyItemUiInfo;
import com.norvivik.wechatbeauty.my.bean.StyleBeautyInfo;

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

public class StyleBeautyPanel {
    public View rootView;

    public RecyclerView recyclerView;

    public BeautyItemAdapter adapter;

    /**
     * Holds -1 until the first load completes; setVisible skips reselection while it does.
     */
    public int selectedIndex = -1;

    public BeautyCallback dataStore;

    public BeautyListener selectCallback;

    public BeautyInfoStore dataCallback;

    public OnItemSelectListener changeListener;

    public View resetButton;

    public void init(Context context, ViewStub viewStub, BeautyCallback beautyCallback, ReadyCallback readyCallback, BeautyListener beautyListener, BeautyInfoStore beautyInfoStore, OnItemSelectListener listener) {
        initView(context, viewStub);
        // initView must come first, because the load result is placed into the adapter that
        // initView creates.
        setup(context, beautyCallback, beautyListener, beautyInfoStore, listener);
    }

    public final void setup(Context context, BeautyCallback beautyCallback, BeautyListener beautyListener, BeautyInfoStore beautyInfoStore, OnItemSelectListener onItemSelectListener) {
        dataStore = beautyCallback;
        selectCallback = beautyListener;
        dataCallback = beautyInfoStore;
        changeListener = onItemSelectListener;
        // The first load uses saved values and shows the slider, without notifying changeListener.
        loadItems(context, false, true);
    }

    /**
     * Uses the passed Context for load and save, while updateIntensity uses the app context taken
     * from the RecyclerView. After loading, selection always resets to item 0. Load errors are
     * ignored here.
     */
    public final void loadItems(final Context context, final boolean reset, final boolean showIntensity) {
        Observable.just(reset)
                .subscribeOn(AppSchedulers.io())
                .map(new Function<Boolean, List<BeautyItemUiInfo>>() {
                    @Override
                    public List<BeautyItemUiInfo> apply(Boolean b) throws Exception {
                        List<BeautyItemUiInfo> list = BeautyHelper.loadStyleItems(context, b, dataCallback);
                        // Saved right after loading, so the default values from a reset are stored
                        // before they appear in the list.
                        dataCallback.saveStyleBeauty(context, BeautyHelper.toStyleBeautyInfo(list));
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BeautyItemUiInfo>>() {
                    @Override
                    public void accept(List<BeautyItemUiInfo> beautyItemUiInfos) throws Exception {
                        adapter.setData(beautyItemUiInfos);
                        selectedIndex = 0;
                        // Every load, a reset included, lands on item 0 without notifying
                        // changeListener.
                        selectItem(selectedIndex, false, showIntensity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public final void initView(final Context context, ViewStub viewStub) {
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
                // The reset reuses the Context captured here, not the application context of the
                // RecyclerView.
                onResetClicked(context);
            }
        });
    }

    public void onResetClicked(Context context) {
        if (changeListener != null) {
            // style_reset is reported before the asynchronous reload begins.
            changeListener.onItemSelected(BeautyType.style_reset.getValue());
        }
        loadItems(context, true, true);
    }

    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Showing the panel again pushes the progress and the slider range back to selectCallback.
        if (visible && selectedIndex != -1) {
            selectItem(selectedIndex, false, true);
        }
    }

    public void updateIntensity(int intensity, boolean shouldSave) {
        List<BeautyItemUiInfo> items = adapter.getData();
        // Requires a loaded list with selectedIndex inside it.
        BeautyItemUiInfo item = items.get(selectedIndex);
        item.value = BeautyHelper.progressToValue(item.index, intensity);
        final StyleBeautyInfo info = BeautyHelper.toStyleBeautyInfo(items);
        // Sent on every call so that dragging previews live. Storage is written only when
        // shouldSave is true.
        dataStore.onStyleChanged(info);
        if (shouldSave) {
            // Redraws only the selected row, which updates its changed-value marker.
            adapter.notifyItemChanged(selectedIndex);
            Observable.just(info)
                    .subscribeOn(AppSchedulers.io())
                    .subscribe(new Observer<StyleBeautyInfo>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(StyleBeautyInfo styleBeautyInfo) {
                            dataCallback.saveStyleBeauty(recyclerView.getContext().getApplicationContext(), info);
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
        selectedIndex = index;
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        BeautyItemUiInfo item = (BeautyItemUiInfo) adapter.getData().get(selectedIndex);
        // For example, a minimum of 0 gives a range of 0 to 100, and a minimum of -50 gives -50 to
        // 50.
        int pos = BeautyHelper.getMinProgress(item.index);
        // The slider range for this item starts at pos and spans 100 steps
        selectCallback.onSelected(BeautyHelper.valueToProgress(item.index, item.value), showIntensity, pos, pos + 100);
        if (notifyUI && changeListener != null) {
            // Style type values run consecutively from style_thin_face. For example, index 3
            // reports style_thin_face's value plus 3.
            changeListener.onItemSelected(BeautyType.style_thin_face.getValue() + index);
        }
    }
}
