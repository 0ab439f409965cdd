package com.dorvitro.mymanager.ui.gradientround

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.manager.app.ui.gradient.GradientHelper

class GradientTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.background = GradientHelper.createBackground(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.background = GradientHelper.createBackground(context, attrs)
    }
}
