/*
 * Runs the hairstyle strip: it inflates a horizontal list from a ViewStub, loads hair effects and
 * the saved HairdresBeautyInfo on an IO thread, then shows them and re-selects the stored index on
 * the main thread. Clicking any item past the first needs a login, and selectEffect also gates on
 * VIP and ad state before writing the new index, pushing the item to the BeautyCallback and
 * saving. Slider changes arrive through applyLevel, which rewrites the selected item's value and
 * can save in the background. createViews must run before bind, because the load writes to
 * recycler and adapter.
 */
package app.beauty.panel2;

import app.net.util.ApiClient;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyItemInfo;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.activity.MyWebActivity;
import com.dorvitro.mymanager.activity.PhoneLoginActivity;

import app.beauty.BaseListAdapter;
import app.beauty.config.BeautyHelper;
import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.model.AppSchedulers;
import app.beauty.render.BeautyRenderer;
import app.beauty.storage.BeautyInfoStore;
import app.beauty.type.BeautyType;
import app.net.util.ApiChecks;
import app.util2.ActivityStack;
import app.util2.AppExtKt;
import app.util2.UserSession;

import java.util.List;

import kotlin.Unit;

public class HairPanel {

    /**
     * Also the Context source for loading and saving, so every background task needs it created
     * first.
     */
    public RecyclerView recycler;

    public BeautyInfoStore infoStore;
    public BeautyListener levelCallback;
    public OnItemSelectListener presetListener;
    public ReadyCallback readyCallback;

    /**
     * Receives every hair change; selectEffect calls it from the IO scheduler, applyLevel from the
     * caller's thread.
     */
    public BeautyCallback beautyEngine;
    public HairAdapter adapter;
    /**
     * Set by loadEffects on the IO thread; null until the first load finishes.
     */
    public HairdresBeautyInfo info;


    /**
     * Views first, then listeners and loading, because the load result is written into adapter.
     */
    public void init(Context context, ViewStub stub, BeautyCallback engine, ReadyCallback readyCallback,
                     BeautyListener listener, BeautyInfoStore infoStore, OnItemSelectListener presetListener) {
        createViews(context, stub);
        bind(engine, listener, readyCallback, infoStore, presetListener);
    }

    public final void bind(BeautyCallback engine, BeautyListener listener, ReadyCallback readyCallback,
                       BeautyInfoStore infoStore, OnItemSelectListener presetListener) {
        beautyEngine = engine;
        levelCallback = listener;
        this.infoStore = infoStore;
        this.presetListener = presetListener;
        this.readyCallback = readyCallback;
        // Loading here means each bind reloads the list and re-applies the stored selection.
        loadEffects(true);
    }

    public final void loadEffects(boolean notifyLevelChanged) {
        /** 创建被观察者  */
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<Effect>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<Effect>> emitter) throws Exception {
                // Both reads run on the IO scheduler; info is assigned before emitting so onNext
                // can read its selectedIndex.
                List<Effect> effects = BeautyHelper.getHairKey(recycler.getContext());
                info = BeautyHelper.loadHairdress(recycler.getContext(), effects, BeautyHelper.getHairdressKey(), infoStore);
                emitter.onNext(effects);
            }
        }).subscribeOn(AppSchedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<List<Effect>>() {
            @Override
            public void onNext(List<Effect> list) {
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                // Re-applies the stored choice without telling the preset listener;
                // notifyLevelChanged decides whether the resulting level may be saved.
                selectEffect(info.selectedIndex, false, notifyLevelChanged);
            }

            @Override
            public void onComplete() {

            }

            // Errors are dropped, so a failed load leaves the list unchanged and info possibly
            // null.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }
        });

    }

    public final void createViews(Context context, ViewStub stub) {
        View root = stub.inflate();
        recycler = root.findViewById(R.id.rcv_beauty_custom_item);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HairAdapter(context);
        recycler.setAdapter(adapter);
        adapter.setItemClickCallback(new BaseListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View v, final int position) {
                // Position 0 is applied at once; every other item waits for a login check first.
                if (position != 0) {

                    ApiChecks.ApiChecker.checkLogin(new kotlin.jvm.functions.Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isLogin) {
                            // checkLogin answers on an IO thread; the view work runs on the main thread
                            recycler.post(() -> {
                                if (!isLogin) {
                                    // Not logged in: the login screen opens and nothing is
                                    // selected.
                                    PhoneLoginActivity.Companion.startLogin(null);
                                } else {
                                    // callback true lets the preset listener hear the choice, and
                                    // changed true lets the level be saved.
                                    selectEffect(position, true, true);
                                    if (readyCallback != null) {
                                        readyCallback.onReady();
                                    }
                                }
                            });
                            return null;
                        }
                    });
                } else {
                    selectEffect(position, true, true);
                    if (readyCallback != null) {
                        readyCallback.onReady();
                    }
                }
            }
        });
    }

    public void setVisible(boolean visible) {
        if (visible) {
            recycler.setVisibility(View.VISIBLE);
            // Showing re-applies the stored index so the slider matches it; before the first load
            // info is null and nothing is re-applied.
            if (info != null) {
                selectEffect(info.selectedIndex, false, true);
            }
        } else {
            recycler.setVisibility(View.GONE);
        }
    }

    public void applyLevel(int value, boolean changed) {
        // get throws if selectedIndex lies outside items.
        HairdresBeautyItemInfo item = info.items.get(info.selectedIndex);
        item.value = BeautyHelper.progressToValue(0, value);
        beautyEngine.onHairChanged(item);
        // Only when changed is true is the info written, on the IO scheduler rather than the
        // calling thread.
        if (changed) {
            io.reactivex.Observable.just(info).subscribeOn(AppSchedulers.io()).subscribe(new io.reactivex.Observer<HairdresBeautyInfo>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(HairdresBeautyInfo hairdresBeautyInfo) {
                    // Saves the field info, the same object handed to just.
                    infoStore.saveHairdresBeauty(recycler.getContext(), info);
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

    public void selectEffect(final int position, final boolean callback, final boolean changed) {
        UserSession userInfo = UserSession.INSTANCE;
        // Non-VIP with ads off: any item past the first opens the VIP web page built on
        // ApiClient's base URL instead.
        if (!userInfo.isVip() && !ActivityStack.INSTANCE.isAdAllowed() && position != 0) {
            MyWebActivity.Companion.launch(ApiClient.INSTANCE.getBaseUrl() + "page/vipView?appid=4&gosvip=1", null);
            return;
        }
        // Non-VIP with ads on: items past the first show a toast and stop.
        if (!userInfo.isVip() && ActivityStack.INSTANCE.isAdAllowed() && position != 0) {
            AppExtKt.showToast("您当前不是svip，请开通svip后再使用");
            return;
        }
        // This check also covers position 0, so when BeautyRenderer reports no VIP and ads are
        // allowed even the first item is refused.
        if (!BeautyRenderer.isVip()&& ActivityStack.INSTANCE.isAdAllowed()) {
            AppExtKt.showToast("您的VIP已过期，请续费后再使用");
            return;
        }
        /**
         * 创建被观察者
         */
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<HairdresBeautyItemInfo>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<HairdresBeautyItemInfo> emitter) throws Exception {
                // The index is written on the IO thread before the engine call, so info changes
                // off the main thread.
                info.selectedIndex = position;
                HairdresBeautyItemInfo item = info.items.get(info.selectedIndex);
                beautyEngine.onHairChanged(item);
                if (callback) {
                    if (presetListener != null) {
                        // position is mapped through BeautyType.fromValue before it is reported.
                        presetListener.onItemSelected(BeautyType.fromValue(position).getValue());
                    }
                }
                // Saved on every selection, even when changed is false.
                infoStore.saveHairdresBeauty(recycler.getContext(), info);
                emitter.onNext(item);
            }
        }).subscribeOn(AppSchedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<HairdresBeautyItemInfo>() {
            @Override
            public void onNext(HairdresBeautyItemInfo item) {
                adapter.setSelectedPosition(info.selectedIndex);
                adapter.notifyDataSetChanged();
                int progress = BeautyHelper.valueToProgress(0, item.value);
                // The first item is never flagged for saving: selecting index 2 with changed true
                // passes true, index 0 always passes false.
                boolean needSave = changed && info.selectedIndex != 0;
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
