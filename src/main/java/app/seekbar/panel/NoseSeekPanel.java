/*
 * Links a shared DiscreteSeekBar to a StyleBeautyPanel controller that is inflated lazily from the
 * nose ViewStub. The constructor looks up the bar and the stub through findViews, which is final,
 * so subclasses cannot change what the constructor runs. The first bind initialises the
 * controller, and later binds only make it visible. Drag steps update the intensity with false,
 * and release calls onReady and then updates it with true.
 */
package app.seekbar.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyPanel;
import app.beauty.panel2.ReadyCallback;
import app.beauty.panel2.StyleBeautyPanel;
import app.beauty.storage.BeautyInfoStore;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

public class NoseSeekPanel implements BeautyPanel {

    public StyleBeautyPanel controller;
    public ViewGroup container;

    public ViewStub stub;
    public DiscreteSeekBar seekBar;

    public BeautyCallback config;
    public BeautyInfoStore model;
    public ReadyCallback callback;
    public OnItemSelectListener listener;

    public NoseSeekPanel(ViewGroup container) {
        this.container = container;
        findViews(this.container);
    }

    /**
     * Stores level plus min as the progress. For min -25 and level 20 the bar reads -5, and a
     * false init hides it.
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
     * With 0 to 100, the progress is the level unchanged.
     */
    @Override
    public void onLevelChanged(int level, boolean init) {
        onSelected(level, init, 0, 100);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Subtracts min again, so -5 with min -25 yields 20. Changes made before bind go nowhere.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (controller != null) {
            controller.updateIntensity(value - seekBar.getMin(), false);
        }
    }

    /**
     * This panel and the listener are passed to init only when the controller is created, so
     * setListener must be called before the first bind.
     */
    public void bind(BeautyCallback config, ReadyCallback callback, BeautyInfoStore model) {
        this.config = config;
        this.callback = callback;
        this.model = model;

        if (controller == null) {
            controller = new StyleBeautyPanel();
            controller.init(container.getContext(), stub, this.config, this.callback, this, this.model, this.listener);
        } else {
            controller.setVisible(true);
        }
    }

    public final void findViews(ViewGroup v) {
        seekBar = v.findViewById(R.id.discreteSeekBar);
        stub = v.findViewById(R.id.stub_nose);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * onReady comes before the final intensity is applied with true.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (callback != null) {
            callback.onReady();
        }

        int value = seekBar.getProgress() - seekBar.getMin();
        if (null != controller) {
            controller.updateIntensity(value, true);
        }
    }

    /**
     * No effect before the controller exists.
     */
    @Override
    public void show(boolean show) {
        if (controller != null) {
            controller.setVisible(show);
        }
    }

}
