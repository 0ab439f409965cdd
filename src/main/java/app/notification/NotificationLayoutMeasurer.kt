package app.notification

import android.content.Context
import android.view.View

/**
 * Sizes the view a guest notification is rendered from, so it matches the space a notification
 * gets in the panel.
 */
object NotificationLayoutMeasurer {

    /** The panel width less the side padding on both sides; height is not needed for that. */
    fun calculateWidth(context: Context, panelWidth: Int, height: Int, sidePadding: Int): Int {
        // For example, panel 1080 and padding 48 give 1080 - 96 = 984; context and height do not
        // affect the result.
        return panelWidth - sidePadding * 2
    }

    /** Measures the view with the given specs and lays it out at the measured size. */
    fun measureLayout(view: View, width: Int, height: Int, widthMode: Int, heightMode: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, widthMode),
            View.MeasureSpec.makeMeasureSpec(height, heightMode)
        )
        // Laid out at the origin with the measured size so drawing matches what was measured.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
