/*
 * Couples a shared DiscreteSeekBar to a WholeMakeUpPanel controller that is built from the
 * whole-makeup ViewStub on the first bind. The constructor finds the bar and the stub. setInfo and
 * setListener must both be called before the first bind, because their values are handed to the
 * controller only when it is created. Each bind then shows the controller. Bar changes made by the
 * user are applied with false, and release calls onReady and then applies the final value with
 * true.
 */
package app.seekbar.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyPanel;
import app.beauty.panel2.ReadyCallback;
import app.beauty.panel2.WholeMakeUpPanel;
import app.beauty.storage.BeautyInfoStore;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

/**
 * Besides the shared fields, holds the info object passed to a newly created controller.
 */
public class MakeUpSeekPanel implements BeautyPanel {

    public WholeMakeUpPanel controller;
    public ViewGroup container;

    public ViewStub stub;
    public DiscreteSeekBar seekBar;

    public BeautyCallback config;
    public BeautyInfoStore model;
    public ReadyCallback callback;
    public OnItemSelectListener listener;
    public WholeMakeUpBeautyInfo info;

    public MakeUpSeekPanel(ViewGroup container) {
        this.container = container;
        findViews(this.container);
    }

    /**
     * The bar is set to level plus min, so min -40 and level 10 show -30. The bar is visible only
     * when init is true.
     */
    @Override
    public void onSelected(int level, boolean init, int min, int max) {
        // 调整seekbar的显示
        seekBar.setMin(min);
        seekBar.setMax(max);
        seekBar.setProgress(level + min);
        seekBar.setVisibility(init ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the fixed 0 to 100 range, so progress equals level.
     */
    @Override
    public void onLevelChanged(int level, boolean init) {
        onSelected(level, init, 0, 100);
    }

    /**
     * Only stored here. It reaches the controller in bind, and only when the controller is first
     * created.
     */
    public void setInfo(WholeMakeUpBeautyInfo info) {
        this.info = info;
    }

    /**
     * Drag values are applied with false. The final value is applied with true on release. The
     * tab setting its slider to show a value applies nothing, so it keeps the custom makeup.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (controller != null && fromUser) {
            controller.applyItem(value - seekBar.getMin(), false);
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * setInfo on the controller is called before setup, so the info is in place when setup runs.
     * setShown(true) runs on every call, including the first.
     */
    public void bind(BeautyCallback config, ReadyCallback callback, BeautyInfoStore model) {
        this.config = config;
        this.callback = callback;
        this.model = model;
        if (controller == null) {
            controller = new WholeMakeUpPanel();
            controller.setInfo(info);
            controller.setup(container.getContext(), stub, this.config, this.callback, this, this.model, this.listener);
        }
        controller.setShown(true);
    }

    /**
     * Null until the first bind.
     */
    public WholeMakeUpPanel getController() {
        return controller;
    }

    public void findViews(ViewGroup v) {
        seekBar = v.findViewById(R.id.discreteSeekBar);
        stub = v.findViewById(R.id.stub_whole_makeup);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Unlike onProgressChanged, this applies the value without checking fromUser, using progress
     * minus min: -30 with min -40 gives 10.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (callback != null) {
            callback.onReady();
        }

        int value = seekBar.getProgress() - seekBar.getMin();
        if (null != controller) {
            controller.applyItem(value, true);
        }
    }

    /**
     * Does nothing before bind has created the controller.
     */
    @Override
    public void show(boolean show) {
        if (controller != null) {
            controller.setShown(show);
        }
    }

}
