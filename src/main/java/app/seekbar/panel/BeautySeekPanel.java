/*
 * Links a shared DiscreteSeekBar to a MakeupPanel controller that is built from a ViewStub on the
 * first bind. The constructor finds both views in the container. bind stores the callbacks and the
 * model, and it creates the controller only once; a later bind just makes the controller visible
 * again. The panel passes itself to the controller, and onSelected and onLevelChanged position the
 * bar. Drag values go out with false, and release calls onReady and then sends the final level
 * with true.
 */
package app.seekbar.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyPanel;
import app.beauty.panel2.MakeupPanel;
import app.beauty.panel2.ReadyCallback;
import app.beauty.storage.BeautyInfoStore;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

public class BeautySeekPanel implements BeautyPanel {

    public MakeupPanel controller;
    public ViewGroup container;

    public ViewStub stub;
    public DiscreteSeekBar seekBar;

    public BeautyCallback config;
    public BeautyInfoStore model;
    public ReadyCallback callback;
    public OnItemSelectListener listener;

    public BeautySeekPanel(ViewGroup container) {
        this.container = container;
        findViews(this.container);
    }

    /**
     * Progress is stored shifted by min, so level 0 sits at the bar's left end. For min -50, max
     * 50 and level 30, the bar shows -20. When init is false the bar is hidden.
     */
    @Override
    public void onSelected(int level, boolean init, int min, int max) {
        // 调整seekbar的显示
        seekBar.setMin(min);
        seekBar.setMax(max);
        seekBar.setProgress(level + min);
        seekBar.setVisibility(init ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLevelChanged(int level, boolean init) {
        onSelected(level, init, 0, 100);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reverses the shift from onSelected: progress -20 with min -50 gives level 30 again. Nothing
     * is applied until bind has created the controller.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (controller != null) {
            controller.applyLevel(value - seekBar.getMin(), false);
        }
    }

    /**
     * The listener reaches the controller only here, when the controller is created, so
     * setListener must be called before the first bind.
     */
    public void bind(BeautyCallback config, ReadyCallback callback, BeautyInfoStore model) {
        this.config = config;
        this.callback = callback;
        this.model = model;

        if (controller == null) {
            controller = new MakeupPanel();
            controller.init(container.getContext(), stub, this.config, this.callback, this, this.model, this.listener);
        } else {
            controller.setVisible(true);
        }

    }

    public void findViews(ViewGroup v) {
        seekBar = v.findViewById(R.id.discreteSeekBar);
        stub = v.findViewById(R.id.stub_beauty);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * onReady fires before the final level is applied, and it fires even when no controller exists
     * yet.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (callback != null) {
            callback.onReady();
        }

        int value = seekBar.getProgress() - seekBar.getMin();
        if (null != controller) {
            controller.applyLevel(value, true);
        }
    }

    @Override
    public void show(boolean show) {
        if (controller != null) {
            controller.setVisible(show);
        }
    }

}
