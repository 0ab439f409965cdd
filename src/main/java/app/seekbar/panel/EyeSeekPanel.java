/*
 * Drives a HairPanel controller from a shared DiscreteSeekBar, and the controller is built from
 * the eye ViewStub the first time bind runs. The constructor looks up the bar and the stub. Each
 * bind stores the callbacks and the model, creates the controller if it is missing, and then shows
 * it. Level changes during a drag are applied with false; on release the panel calls onReady and
 * then applies the final level with true.
 */
package app.seekbar.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyPanel;
import app.beauty.panel2.HairPanel;
import app.beauty.panel2.ReadyCallback;
import app.beauty.storage.BeautyInfoStore;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

public class EyeSeekPanel implements BeautyPanel {

    public HairPanel controller;
    public ViewGroup container;

    public ViewStub stub;
    public DiscreteSeekBar seekBar;

    public BeautyCallback config;
    public BeautyInfoStore model;
    public ReadyCallback callback;
    public OnItemSelectListener listener;

    public EyeSeekPanel(ViewGroup container) {
        this.container = container;
        findViews(this.container);
    }

    /**
     * Progress equals level plus min. For min -20 and level 5 the bar shows -15, and the bar is
     * visible only when init is true.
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
     * With the range fixed at 0 to 100, progress equals the level itself.
     */
    @Override
    public void onLevelChanged(int level, boolean init) {
        onSelected(level, init, 0, 100);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Subtracting min turns progress back into a level, so -15 with min -20 gives 5.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (controller != null) {
            controller.applyLevel(value - seekBar.getMin(), false);
        }
    }

    /**
     * Unlike a bind that only creates the controller, setVisible(true) runs after creation too, so
     * every call shows the controller. The listener is passed only when the controller is created.
     */
    public void bind(BeautyCallback config, ReadyCallback callback, BeautyInfoStore model) {
        this.config = config;
        this.callback = callback;
        this.model = model;

        if (controller == null) {
            controller = new HairPanel();
            controller.init(container.getContext(), stub, this.config, this.callback, this, this.model, this.listener);
        }
        controller.setVisible(true);

    }

    /**
     * Returns null until the first bind.
     */
    public HairPanel getController() {
        return controller;
    }

    public void findViews(ViewGroup v) {
        seekBar = v.findViewById(R.id.discreteSeekBar);
        stub = v.findViewById(R.id.stub_eye);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * The level comes from the same offset rule as onProgressChanged, after onReady has run.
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
