/*
 * Connects a shared DiscreteSeekBar to a FilterPanel controller that is built from the filter
 * ViewStub on the first bind. The constructor finds the bar and the stub. Each bind stores the
 * callbacks and the model, creates the controller if it is missing, and then makes it visible. The
 * bar's changes reach the controller through onIntensityChanged, with false while dragging and
 * with true on release, after onReady has been called.
 */
package app.seekbar.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyPanel;
import app.beauty.panel2.FilterPanel;
import app.beauty.panel2.ReadyCallback;
import app.beauty.storage.BeautyInfoStore;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

public class SkinSeekPanel implements BeautyPanel {

    public FilterPanel controller;
    public ViewGroup container;

    public ViewStub stub;

    public DiscreteSeekBar seekBar;

    public BeautyCallback config;
    public BeautyInfoStore model;
    public ReadyCallback callback;
    public OnItemSelectListener listener;

    public SkinSeekPanel(ViewGroup container) {
        this.container = container;
        findViews(this.container);
    }

    /**
     * The bar shows level plus min, so min 5 and level 45 give 50. It is hidden when init is
     * false.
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
     * The 0 to 100 range makes progress equal the level.
     */
    @Override
    public void onLevelChanged(int level, boolean init) {
        onSelected(level, init, 0, 100);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Undoes the min offset: 50 minus 5 gives 45. The value is dropped if bind has not run.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (controller != null) {
            controller.onIntensityChanged(value - seekBar.getMin(), false);
        }
    }

    /**
     * The listener is passed only when the controller is created, so setListener must be called
     * first. setVisible(true) runs on every bind, including the first.
     */
    public void bind(BeautyCallback config, ReadyCallback callback, BeautyInfoStore model) {
        this.config = config;
        this.callback = callback;
        this.model = model;

        if (controller == null) {
            controller = new FilterPanel();
            controller.init(container.getContext(), stub, this.config, this.callback, this, this.model, this.listener);
        }
        controller.setVisible(true);
    }

    public void findViews(ViewGroup v) {
        seekBar = v.findViewById(R.id.discreteSeekBar);
        stub = v.findViewById(R.id.stub_filter);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * onReady fires first, even when there is no controller yet.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (callback != null) {
            callback.onReady();
        }
        int value = seekBar.getProgress() - seekBar.getMin();
        if (null != controller) {
            controller.onIntensityChanged(value, true);
        }
    }

    /**
     * Ignored until bind has created the controller.
     */
    @Override
    public void show(boolean show) {
        if (controller != null) {
            controller.setVisible(show);
        }
    }

}
