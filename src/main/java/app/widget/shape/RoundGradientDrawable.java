/*
 * Builds a GradientDrawable in one step from an orientation, two end colors, per-corner radii and
 * a stroke. Passing the same color twice gives a flat fill.
 */
package app.widget.shape;

import android.graphics.drawable.GradientDrawable;

public class RoundGradientDrawable extends GradientDrawable {

    public RoundGradientDrawable(Orientation orientation,
                                 float[] radius,
                                 int startColor,
                                 int endColor,
                                 int stroke,
                                 int strokeColor) {
        super(orientation, new int[]{startColor, endColor});
        setCornerRadii(radius);
        setStroke(stroke, strokeColor);
    }
}
