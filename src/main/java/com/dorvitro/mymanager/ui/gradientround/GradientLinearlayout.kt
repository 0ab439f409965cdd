package com.dorvitro.mymanager.ui.gradientround

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import app.widget.shape.GradientDrawableFactory

/**
 * The background is built from the same attributes the layout was inflated with. There is no
 * one-argument constructor, so the view can only come from XML or be given attrs.
 */
class GradientLinearlayout : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.background = GradientDrawableFactory.createFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.background = GradientDrawableFactory.createFromAttributes(context, attrs)
    }
}
