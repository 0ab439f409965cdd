/*
 * Merges seek-bar progress and beauty-selection callbacks into one panel type that can be shown or
 * hidden.
 */
package app.beauty.panel;

import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

import app.beauty.panel2.BeautyListener;

public interface BeautyPanel extends DiscreteSeekBar.OnProgressChangeListener, BeautyListener {

    /**
     * @param show 显示
     */
    void show(boolean show);

}
