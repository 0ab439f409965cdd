/*
 * Connects a shared DiscreteSeekBar to an EffectPanel controller that is set up lazily from the
 * effect ViewStub. The constructor resolves the bar and the stub. bind saves the callbacks and the
 * model, builds the controller once through setup, and then calls setShown(true) on every call.
 * Moving the bar sends each level with false, and releasing it calls onReady and then sends the
 * final level with true through notifyItem.
 */
package app.seekbar.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.beauty.listener.BeautyCallback;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.panel.BeautyPanel;
import app.beauty.panel2.EffectPanel;
import app.beauty.panel2.ReadyCallback;
import app.beauty.storage.BeautyInfoStore;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

public class FaceSeekPanel implements BeautyPanel {

    public EffectPanel controller;
    public ViewGroup container;

    public ViewStub stub;
    public DiscreteSeekBar seekBar;

    public BeautyCallback config;
    public BeautyInfoStore model;
    public ReadyCallback callback;
    public OnItemSelectListener listener;

    public FaceSeekPanel(ViewGroup container) {
        this.container = container;
        findViews(this.container);
    }

    /**
     * The bar holds level plus min, and it is hidden unless init is true. For example, min 10 and
     * level 25 give progress 35.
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
     * Uses the fixed 0 to 100 range, so progress and level match.
     */
    @Override
    public void onLevelChanged(int level, boolean init) {
        onSelected(level, init, 0, 100);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Turns progress back into a level: 35 minus min 10 gives 25. Changes made before bind are
     * ignored because there is no controller yet.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (controller != null) {
            controller.notifyItem(value - seekBar.getMin(), false);
        }
    }
    /**
     * The listener and this panel are handed to setup only on the first call, so setListener has
     * to come first. Later calls only show the controller again.
     */
    public void bind(BeautyCallback config, ReadyCallback callback, BeautyInfoStore model) {
        this.config = config;
        this.callback = callback;
        this.model = model;

        if (controller == null) {
            controller = new EffectPanel();
            controller.setup(container.getContext(), stub, this.config, this.callback, this, this.model, this.listener);
        }
        controller.setShown(true);
    }

    /**
     * Null before bind has run.
     */
    public EffectPanel getController() {
        return controller;
    }

    public void findViews(ViewGroup v) {
        seekBar = v.findViewById(R.id.discreteSeekBar);
        stub = v.findViewById(R.id.stub_effect);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * onReady runs first, and then the released level is sent with true.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (callback != null) {
            callback.onReady();
        }

        int value = seekBar.getProgress() - seekBar.getMin();
        if (null != controller) {
            controller.notifyItem(value, true);
        }
    }

    /**
     * Has no effect before bind, since no controller exists to show or hide.
     */
    @Override
    public void show(boolean show) {
        if (controller != null) {
            controller.setShown(show);
        }
    }

}
