/*
 * Turns GradientRound XML attributes into a pressed/normal SelectorDrawable. createFromAttributes
 * reads colors, orientations, stroke and corner radii, so that unset values fall back to related
 * ones. It uses a two-color gradient only when an orientation is given, and otherwise a flat pair
 * of the solid or pressed color. parseOrientation maps the orientation names onto GradientDrawable
 * orientations.
 */
package app.widget.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dorvitro.mymanager.R;

public class GradientDrawableFactory {

    /**
     * Null, empty and unknown names all give RIGHT_LEFT. Matching is case-sensitive, so
     * "top_bottom" also gives RIGHT_LEFT.
     */
    public static GradientDrawable.Orientation parseOrientation(String orientation) {
        if(TextUtils.isEmpty(orientation)) {
            return GradientDrawable.Orientation.RIGHT_LEFT;
        }
        switch (orientation) {
            case "TOP_BOTTOM":
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case "TR_BL":
                return GradientDrawable.Orientation.TR_BL;
            case "RIGHT_LEFT":
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case "BR_TL":
                return GradientDrawable.Orientation.BR_TL;
            case "BOTTOM_TOP":
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case "BL_TR":
                return GradientDrawable.Orientation.BL_TR;
            case "LEFT_RIGHT":
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case "TL_BR":
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.RIGHT_LEFT;
        }
    }

    public static Drawable createFromAttributes(
            Context context,
            AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientRound);
        // The solid color defaults to 0, which is fully transparent, and it serves as the default
        // for the start, end and pressed colors.
        int solidColor = ta.getColor(R.styleable.GradientRound_grSolidColor, 0);
        String orientation = ta.getString(R.styleable.GradientRound_grOrientation);
        int startColor = ta.getColor(R.styleable.GradientRound_grStartColor, solidColor);
        int endColor = ta.getColor(R.styleable.GradientRound_grEndColor, solidColor);
        int pressedColor = ta.getColor(R.styleable.GradientRound_grPressedColor, solidColor);
        String pressedOrientation = ta.getString(R.styleable.GradientRound_grPressedOrientation);
        // Setting grOrientation alone therefore makes the pressed state a gradient as well, using
        // pressed start and end colors that default to the normal start and end colors.
        if(TextUtils.isEmpty(pressedOrientation) && !TextUtils.isEmpty(orientation)) {
            pressedOrientation = orientation;
        }
        int pressedStartColor = ta.getColor(R.styleable.GradientRound_grPressedStartColor, startColor);
        int pressedEndColor = ta.getColor(R.styleable.GradientRound_grPressedEndColor, endColor);
        int strokeColor = ta.getColor(R.styleable.GradientRound_grStrokeColor, 0);
        int stroke = ta.getDimensionPixelOffset(R.styleable.GradientRound_grStroke, 0);
        // The shared radius defaults to 1 pixel, and each corner falls back to it.
        int radius = ta.getDimensionPixelOffset(R.styleable.GradientRound_grRadius, 1);
        int topLeft = ta.getDimensionPixelOffset(R.styleable.GradientRound_grTopLeftRadius, radius);
        int topRight = ta.getDimensionPixelOffset(R.styleable.GradientRound_grTopRightRadius, radius);
        int bottomRight = ta.getDimensionPixelOffset(R.styleable.GradientRound_grBottomRightRadius, radius);
        int bottomLeft = ta.getDimensionPixelOffset(R.styleable.GradientRound_grBottomLeftRadius, radius);
        // All reads must come before recycle, because the TypedArray must not be used afterwards.
        ta.recycle();

        // setCornerRadii takes x and y pairs for top-left, top-right, bottom-right and
        // bottom-left. For example, grRadius 8px with grTopLeftRadius 0 gives {0,0,8,8,8,8,8,8}.
        float[] radii = new float[8];
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;

        // Example: with only grSolidColor set, the result is {solid, solid}, a flat fill. With
        // grOrientation "TOP_BOTTOM" it becomes {start, end}, and each of those falls back to
        // solid.
        int[] gradient = !TextUtils.isEmpty(orientation) ? new int[]{startColor, endColor} : new int[]{solidColor, solidColor};
        // With no pressed orientation, the flat pressed color is used, and it defaults to the
        // solid color rather than to the normal gradient.
        int[] pressedGradient = !TextUtils.isEmpty(pressedOrientation) ? new int[]{pressedStartColor, pressedEndColor} : new int[]{pressedColor, pressedColor};

        GradientDrawable.Orientation or = parseOrientation(orientation);
        GradientDrawable.Orientation por = parseOrientation(pressedOrientation);

        return new SelectorDrawable(or, por, stroke, strokeColor, radii, gradient, pressedGradient);
    }
}
