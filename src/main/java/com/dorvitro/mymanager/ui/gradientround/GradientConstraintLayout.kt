/*
 * Constraint layout whose background GradientDrawableFactory builds from its inflation attributes.
 */
package com.dorvitro.mymanager.ui.gradientround

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import app.widget.shape.GradientDrawableFactory

class GradientConstraintLayout : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Runs after super, so it overrides any background the superclass applied from XML.
        this.background = GradientDrawableFactory.createFromAttributes(context, attrs)
    }
}
