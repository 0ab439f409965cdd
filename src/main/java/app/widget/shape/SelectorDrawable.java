/*
 * Holds two RoundGradientDrawables that share stroke and radii, one for the pressed state and one
 * for all other states. Each color array needs at least two entries.
 */
package app.widget.shape;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawable extends StateListDrawable {

    public SelectorDrawable(
            GradientDrawable.Orientation orientation,
            GradientDrawable.Orientation pressedOrientation,
            int stroke,
            int strokeColor,
            float[] radii,
            int[] gradient,
            int[] pressedGradient) {
        super();
        RoundGradientDrawable normal = new RoundGradientDrawable(orientation, radii, gradient[0], gradient[1], stroke, strokeColor);
        RoundGradientDrawable pressed = new RoundGradientDrawable(pressedOrientation, radii, pressedGradient[0], pressedGradient[1], stroke, strokeColor);
        int pressSt = android.R.attr.state_pressed;
        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state, so the pressed entry has to be added first.
        addState(new int[]{pressSt}, pressed);
        addState(new int[]{}, normal);
    }
}
