/*
 * Image view that clips its drawing to a rounded rectangle before the image is drawn, with a 14 dp
 * corner radius by default and its size cached from the last layout.
 */
package com.dorvitro.mymanager.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.camera.base.ui.helper.RemoteViewsHelper

/**
 * 圆角图片
 */
class RoundImageView2 : AppCompatImageView {

    /**
     * Corner size in pixels, read on each draw, so a new value applies at the next redraw.
     */
    var radius: Float
    var width: Float = 0.toFloat()
    var height: Float = 0.toFloat()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        var defaultRadius: Float =
            RemoteViewsHelper.dpToPx(14f)
        radius = defaultRadius
        // Canvas.clipPath is unsupported under hardware acceleration below API 18, so those
        // versions draw in software.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Clips only when both sides exceed the radius: with a 42 px radius, a 100 x 60 view is
        // rounded but a 100 x 40 view keeps square corners.
        if (width > radius && height > radius) {
            val path = Path()
            path.moveTo(radius, 0f)
            path.lineTo(width - radius, 0f)
            // Each corner is a quadratic curve with the corner point as its control, so it
            // approximates a circular arc rather than tracing one.
            path.quadTo(width, 0f, width, radius)
            path.lineTo(width, height - radius)
            path.quadTo(width, height, width - radius, height)
            path.lineTo(radius, height)
            path.quadTo(0f, height, 0f, height - radius)
            path.lineTo(0f, radius)
            path.quadTo(0f, 0f, radius, 0f)
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Cached here for onDraw; before the first layout both are 0, so nothing is clipped.
        width = getWidth().toFloat()
        height = getHeight().toFloat()
    }
}
