/*
 * Couples a shared DiscreteSeekBar to a SkinBeautyPanel controller that is inflated from the lip
 * ViewStub on the first bind. The constructor finds the bar and the stub. The first bind stores
 * the callbacks and the model and initialises the controller, and later binds only set it visible.
 * Each drag step passes an intensity with false, and release calls onReady and then passes the
 * final intensity with true through updateIntensity.
 */
package app.seekbar.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyPanel;
import app.beauty.panel2.ReadyCallback;
import app.beauty.panel2.SkinBeautyPanel;
import app.beauty.storage.BeautyInfoStore;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

public class LipSeekPanel implements BeautyPanel {

    public SkinBeautyPanel controller;
    public ViewGroup container;

    public ViewStub stub;
    public DiscreteSeekBar seekBar;

    public BeautyCallback config;
    public BeautyInfoStore model;
    public ReadyCallback callback;
    public OnItemSelectListener listener;

    public LipSeekPanel(ViewGroup container) {
        this.container = container;
        findViews(this.container);
    }

    /**
     * Progress is level offset by min. For min -30 and level 12 the bar shows -18, and a false
     * init hides it.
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
     * Fixing the range to 0 to 100 makes progress and level identical.
     */
    @Override
    public void onLevelChanged(int level, boolean init) {
        onSelected(level, init, 0, 100);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the min offset, so -18 with min -30 gives intensity 12.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (controller != null) {
            controller.updateIntensity(value - seekBar.getMin(), false);
        }
    }

    /**
     * The listener reaches the controller only when the controller is first created, so
     * setListener must be called before this. The else branch only makes an existing controller
     * visible again.
     */
    public void bind(BeautyCallback config, ReadyCallback callback, BeautyInfoStore model) {
        this.config = config;
        this.callback = callback;
        this.model = model;

        if (controller == null) {
            controller = new SkinBeautyPanel();
            controller.init(container.getContext(), stub, this.config, this.callback, this, this.model, this.listener);
        } else {
            controller.setVisible(true);
        }

    }

    public void findViews(ViewGroup v) {
        seekBar = v.findViewById(R.id.discreteSeekBar);
        stub = v.findViewById(R.id.stub_lip);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * onReady runs even without a controller. The final value then goes out with true.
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
     * Has no effect until bind has created the controller.
     */
    @Override
    public void show(boolean show) {
        if (controller != null) {
            controller.setVisible(show);
        }
    }

}
