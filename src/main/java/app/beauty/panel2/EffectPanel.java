/*
 * Drives a horizontal list of face effects. setup inflates the stub, and bind then calls refresh,
 * which loads the saved EffectSelection once and reselects its index. Taps and restores go through
 * selectItem, which checks VIP and ad state and then either applies a downloaded effect through
 * selectEffect or starts a download whose listener calls selectEffect later. selectEffect records
 * the choice and notifies the renderer callback on an IO scheduler, and touches the adapter only
 * on the main thread. recycler, adapter and effectData are shared by all of these, so inflateView
 * must run before bind or refresh.
 */
package app.beauty.panel2;

import app.net.util.ApiClient;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.dorvitro.mymanager.MyApplication;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.activity.MyWebActivity;
import com.dorvitro.mymanager.activity.PhoneLoginActivity;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.beauty.BaseListAdapter;
import app.beauty.config.BeautyHelper;
import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.model.AppSchedulers;
import app.beauty.render.BeautyRenderer;
import app.beauty.render.EffectSelection;
import app.beauty.storage.BeautyInfoStore;
import app.beauty.type.BeautyType;
import app.download.EffectDownloader;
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

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EffectPanel {
    public RecyclerView recycler;
    public EffectAdapter adapter;
    /**
     * Loaded on the first refresh and reused after that; index holds the current selection and is
     * rewritten by selectEffect.
     */
    public EffectSelection effectData;
    public BeautyCallback itemUpdater;
    public BeautyInfoStore store;
    public OnItemSelectListener selectListener;

    public int downloadState = 1;
    /**
     * Set while a download reports progress and cleared when it ends; ApplyDownloadedEffect does
     * not apply an effect while it is true.
     */
    public boolean isDownloading = false;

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
        this.store = store;
        this.selectListener = selectListener;
        // Runs at once, so recycler and adapter must already exist; setup makes sure of this by
        // inflating first.
        refresh(true);
    }

    public final void refresh(boolean isApllay) {
        // Only the first refresh reads the store; later calls reuse the selection held in memory.
        if (effectData == null) {
            effectData = BeautyHelper.loadEffectSelection(recycler.getContext().getApplicationContext(), store);
        }
        adapter.setData(effectData.effects);
        // notifyListener is false, so restoring the saved index does not fire selectListener or
        // open the VIP page, but it still reaches itemUpdater or starts a download.
        selectItem(effectData.index, false, isApllay);
    }

    public final void inflateView(Context context, ViewStub stub) {
        View panelView = stub.inflate();
        recycler = panelView.findViewById(R.id.beauty_recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new EffectAdapter(context);
        recycler.setAdapter(adapter);
        adapter.setItemClickCallback(new BaseListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int position) {
                // VIP effects require a logged-in user
                if ("1".equals(effectData.effects.get(position).getIsVip())) {
                    ApiChecks.ApiChecker.checkLogin(new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isLogin) {
                            // checkLogin answers on an IO thread; the view work runs on the main thread
                            recycler.post(() -> {
                                if (!isLogin) {
                                    PhoneLoginActivity.Companion.startLogin(null);
                                } else {
                                    selectItem(position, true, true);
                                }
                            });
                            return null;
                        }
                    });
                } else {
                    selectItem(position, true, true);
                }
            }
        });

        // With zero-length animations and change animations off, the frequent notifyItemChanged
        // calls from progress updates redraw rows in place.
        recycler.getItemAnimator().setAddDuration(0l);
        recycler.getItemAnimator().setChangeDuration(0l);
        recycler.getItemAnimator().setMoveDuration(0l);
        recycler.getItemAnimator().setRemoveDuration(0l);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Showing reselects the stored index without notifying selectListener, which sends the effect
     * to itemUpdater and saves it again; hiding only changes visibility.
     */
    public void setShown(boolean isShown) {
        if(isShown) {
            recycler.setVisibility(View.VISIBLE);
            if (effectData != null) {
                selectItem(effectData.index,false, true);
            }
        } else {
            recycler.setVisibility(View.GONE);
        }
    }

    /**
     * The subscribe body runs on AppSchedulers.io(). It stores the index, tells itemUpdater,
     * notifies selectListener when asked and saves the selection, and only then does onNext move
     * the adapter highlight on the main thread.
     */
    public final void selectEffect(final int position, final boolean notifyListener,final Effect effect) {
        Observable.create(new ObservableOnSubscribe<Effect>() {
            @Override
            public void subscribe(ObservableEmitter<Effect> emitter) throws Exception {
                effectData.index = position;

                itemUpdater.onEffectChanged(effect);

                if (notifyListener && selectListener != null) {
                    // The listener gets the position passed through
                    // BeautyType.fromValue(...).getValue(), not the raw index.
                    selectListener.onItemSelected(BeautyType.fromValue(position).getValue());
                }

                store.saveMakeup(recycler.getContext().getApplicationContext(), effectData);

                emitter.onNext(effect);
            }
        }).subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Effect>() {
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
                    public void onNext(Effect item) {
                        adapter.setSelectedPosition(position);
                        // Redrawing the whole list also clears the highlight on the row selected
                        // before.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public void notifyItem(int position,boolean state) {
    }

    /**
     * The checks run in order. A non-VIP user tapping a VIP effect with notifyListener true and
     * ads disallowed is sent to the VIP web page. With ads allowed, the same user gets a toast.
     * With ads allowed and BeautyRenderer.isVip() false, every effect gets a toast, free or not.
     * Only after these does the method apply a downloaded effect or start a download.
     */
    public void selectItem(final int position, final boolean notifyListener, final boolean needApply) {
        Effect effect = effectData.effects.get(position);
        UserSession userSession = UserSession.INSTANCE;
        if (!userSession.isVip() && !ActivityStack.INSTANCE.isAdAllowed() && "1".equals(effect.getIsVip()) && notifyListener) {
            MyWebActivity.Companion.launch(ApiClient.INSTANCE.getBaseUrl() + "page/vipView?appid=4&gosvip=1", null);
            return;
        }
        if (!userSession.isVip() && ActivityStack.INSTANCE.isAdAllowed() && "1".equals(effect.getIsVip())) {
            AppExtKt.showToast("您当前不是svip，请开通svip后再使用");
            return;
        }
        if (!BeautyRenderer.isVip() && ActivityStack.INSTANCE.isAdAllowed()) {
            AppExtKt.showToast("您的VIP已过期，请续费后再使用");
            return;
        }
        if(EffectAdapter.isDownloaded(effect)) {
            selectEffect(position, notifyListener, effect);
        }
        else {
                // Setting progress 1 at once marks the row as downloading before the first
                // onProgress arrives.
                downloadState = 1;
                adapter.setProgress(position, 1);
                adapter.notifyItemChanged(position);
                // split the bundle path into its directory and file name
                int lastIndexOf = effect.getBundlePath().lastIndexOf("/");
                String downPath = effect.getBundlePath();
                // For example, with bundle path "a/b/c.bundle" lastIndexOf is 3, so the directory
                // is "a/b/" and the file name is "c.bundle".
                String newDownPath = downPath.substring(0, lastIndexOf + 1);
                String lastDownPath = downPath.substring(lastIndexOf + 1);

                // The download comes from getDownPath and is saved to the split bundle path. The
                // listener keeps position and notifyListener so that selectEffect can later run
                // with the same arguments.
                EffectDownloader.getInstance().download(MyApplication.getInstance(), effect.getDownPath(), newDownPath, lastDownPath, new EffectDownloadListener(this, effect, position, notifyListener));
        }
    }
}
