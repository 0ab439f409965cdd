/*
 * Base for views that set themselves up while being constructed: each constructor calls init,
 * which runs the BeautyLifecycle hooks preInit, onDetach, onAttach and onReset in that order.
 */
package com.obnovan.libbeauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.beauty.listener.BeautyLifecycle;

public abstract class BaseView extends RelativeLayout implements BeautyLifecycle {
    public BaseView(Context context) {
        super(context);
        init();
    }

    /**
     * This runs inside the superclass constructor, before subclass field initializers, so a
     * subclass field given an initializer would overwrite what the hooks set.
     */
    public void init() {
        preInit();
        onDetach();
        onAttach();
        onReset();
    }

    public void preInit() {

    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
