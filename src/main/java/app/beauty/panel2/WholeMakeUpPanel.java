/*
 * Drives the whole-makeup list: refresh pairs the light makeup combinations with a
 * WholeMakeUpBeautyInfo built once, then reselects its saved index. Tapping any item but the first
 * needs a login. selectItem then checks VIP and ad state, records the choice on an IO scheduler,
 * and updates the adapter and level listener on the main thread. applyItem later writes a level
 * from the progress listener's scale into the selected item. info is the shared state, since
 * selectItem and applyItem both read and write its selectedIndex and items, so it must be set or
 * built before either runs.
 */
package app.beauty.panel2;

import app.net.util.ApiClient;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyItemInfo;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.activity.MyWebActivity;
import com.dorvitro.mymanager.activity.PhoneLoginActivity;

import app.beauty.BaseListAdapter;
import app.beauty.config.BeautyHelper;
import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.makeup.LightMakeupCombination;
import app.beauty.model.AppSchedulers;
import app.beauty.render.BeautyRenderer;
import app.beauty.storage.BeautyInfoStore;
import app.beauty.type.BeautyType;
import app.net.util.ApiChecks;
import app.util2.ActivityStack;
import app.util2.AppExtKt;
import app.util2.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WholeMakeUpPanel {
    public RecyclerView recycler;
    public WholeMakeupAdapter adapter;
    /**
     * onReady is called right after a tap's selectItem call returns; refresh and setShown never
     * call it.
     */
    public ReadyCallback applyListener;
    /**
     * Receives the selected item's level as a progress value together with the showApply flag.
     */
    public BeautyListener progressListener;
    public BeautyCallback itemUpdater;
    public BeautyInfoStore store;
    public OnItemSelectListener selectListener;
    /**
     * Can be given through setInfo before bind; if not, refresh builds it from the combinations
     * and the store.
     */
    public WholeMakeUpBeautyInfo info;

    public void setInfo(WholeMakeUpBeautyInfo info) {
        this.info = info;
    }

    public void setup(Context context, ViewStub stub,
                      BeautyCallback itemUpdater,
                      ReadyCallback applyListener,
                      BeautyListener progressListener,
                      BeautyInfoStore store, OnItemSelectListener selectListener) {
        inflateView(context, stub);
        bind(itemUpdater, progressListener, applyListener, store, selectListener);
    }

    public final void bind(BeautyCallback itemUpdater,
                      BeautyListener progressListener,
                      ReadyCallback applyListener,
                      BeautyInfoStore store, OnItemSelectListener selectListener) {

        this.itemUpdater = itemUpdater;
        this.progressListener = progressListener;
        this.store = store;
        this.selectListener = selectListener;
        this.applyListener = applyListener;
        // Runs at once, so recycler and adapter must already be inflated.
        refresh(true);
    }

    public final void refresh(boolean isApllay) {
        // Combinations are read again on every refresh, while info is built only the first time
        // and then reused.
        List<LightMakeupCombination> makeups = BeautyHelper.getLightMakeupCombinations();
        if (info == null) {
            info = BeautyHelper.buildWholeMakeUpInfo(recycler.getContext().getApplicationContext(), makeups, store);
        }
        adapter.setData(makeups);
        // notifyListener is false, so restoring the saved index saves it and updates the list and
        // level, but does not push the look to itemUpdater.
        selectItem(info.selectedIndex, false, isApllay);
    }

    public final void inflateView(Context context, ViewStub stub) {
        View panelView = stub.inflate();
        recycler = panelView.findViewById(R.id.beauty_recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new WholeMakeupAdapter(context);
        recycler.setAdapter(adapter);
        adapter.setItemClickCallback(new BaseListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int position) {
                // every item except the first one requires a logged-in user
                if (position != 0) {
                    ApiChecks.ApiChecker.checkLogin(new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isLogin) {
                            // checkLogin answers on an IO thread; the view work runs on the main thread
                            recycler.post(() -> {
                                if (!isLogin) {
                                    PhoneLoginActivity.Companion.startLogin(null);
                                }else {
                                    selectItem(position, true, true);
                                    ReadyCallback applyListener = WholeMakeUpPanel.this.applyListener;
                                    if (applyListener != null) {
                                        applyListener.onReady();
                                    }
                                }
                            });
                            return null;
                        }
                    });
                }else {
                    // The first item skips the login check but still passes through selectItem's
                    // expired-VIP check.
                    selectItem(position, true, true);
                    ReadyCallback applyListener = WholeMakeUpPanel.this.applyListener;
                    if (applyListener != null) {
                        applyListener.onReady();
                    }
                }
            }
        });
    }

    /**
     * Showing the panel reselects the current index so the list and progress bar match what is
     * applied.
     */
    public void setShown(boolean isShown) {

        if(isShown) {
            recycler.setVisibility(View.VISIBLE);
            if (info != null) {
                selectItem(info.selectedIndex,false, true);
            }
        } else {
            recycler.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the progress value with progressToValue(0, value), stores it on the selected item
     * and sends it to itemUpdater with true as the last argument. It writes to the store only when
     * applyLevel is true. info must be set, and selectedIndex must be valid in items.
     */
    public void applyItem(int value, final boolean applyLevel) {
        final WholeMakeUpBeautyItemInfo item = info.items.get(info.selectedIndex);
        item.value = BeautyHelper.progressToValue(0, value);
        itemUpdater.onWholeMakeupChanged(item, info.selectedIndex, true);

        if (applyLevel) {
            store.saveWholeMakeUpBeauty(recycler.getContext().getApplicationContext(), info);
        }
    }

    /**
     * Item 0 is free, so only the expired-VIP toast check can stop it. Other items send non-VIP
     * users to the VIP web page when ads are disallowed, or show a toast when ads are allowed.
     */
    public void selectItem(final int position, final boolean notifyListener, final boolean needApply) {
        UserSession userSession = UserSession.INSTANCE;
        if (!userSession.isVip() && !ActivityStack.INSTANCE.isAdAllowed() && position != 0) {
            MyWebActivity.Companion.launch(ApiClient.INSTANCE.getBaseUrl() + "page/vipView?appid=4&gosvip=1", null);
            return;
        }
        if (!userSession.isVip() && ActivityStack.INSTANCE.isAdAllowed() && position != 0) {
            AppExtKt.showToast("您当前不是svip，请开通svip后再使用");
            return;
        }
        if (!BeautyRenderer.isVip() && ActivityStack.INSTANCE.isAdAllowed()) {
            AppExtKt.showToast("您的VIP已过期，请续费后再使用");
            return;
        }
        // The subscribe body changes info on the IO scheduler, and onNext reads info.selectedIndex
        // back on the main thread.
        Observable.create(new ObservableOnSubscribe<WholeMakeUpBeautyItemInfo>() {
            @Override
            public void subscribe(ObservableEmitter<WholeMakeUpBeautyItemInfo> emitter) throws Exception {
                info.selectedIndex = position;
                // get throws when position is past the end of info.items, because items is indexed
                // by adapter position.
                WholeMakeUpBeautyItemInfo item = info.items.get(info.selectedIndex);
                // Only a choice applies the look: refreshing or showing the tab keeps the custom makeup.
                if (notifyListener) {
                    itemUpdater.onWholeMakeupChanged(item, info.selectedIndex, false);
                }
                if (notifyListener && selectListener != null) {
                    selectListener.onItemSelected(BeautyType.fromValue(position).getValue());
                }

                // Saves even when notifyListener is false, so refresh and setShown also rewrite
                // the store.
                store.saveWholeMakeUpBeauty(recycler.getContext().getApplicationContext(), info);

                emitter.onNext(item);
            }
        }).subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WholeMakeUpBeautyItemInfo>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WholeMakeUpBeautyItemInfo item) {
                        adapter.setSelectedPosition(info.selectedIndex);
                        adapter.notifyDataSetChanged();

                        // Uses the same first argument 0 as applyItem's progressToValue, so the
                        // listener gets the level in the scale that applyItem accepts.
                        int value = BeautyHelper.valueToProgress(0, item.value);
                        // For example, a tap on item 2 gives showApply true, while item 0, or any
                        // call with needApply false, gives false.
                        boolean showApply = needApply && info.selectedIndex != 0;
                        if (progressListener != null) {
                            progressListener.onLevelChanged(value, showApply);
                        }
                    }
                });
    }

}
