/*
 * Edit text whose background GradientDrawableFactory builds from its inflation attributes;
 * construction from code alone passes null attributes.
 */
package com.dorvitro.mymanager.ui.gradientround

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import app.widget.shape.GradientDrawableFactory

class GradientEditText : AppCompatEditText {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Set after super, replacing any background applied from XML.
        this.background = GradientDrawableFactory.createFromAttributes(context, attrs)
    }
}
