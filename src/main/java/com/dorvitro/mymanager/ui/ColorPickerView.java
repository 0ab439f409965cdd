/*
 * Shows one colour swatch. It inflates its layout into itself, keeps the swatch ImageView's
 * GradientDrawable and a separate LayerDrawable loaded from resources, and setPickedColor switches
 * the swatch between the two.
 */
package com.dorvitro.mymanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvitro.mymanager.R;

public class ColorPickerView extends FrameLayout {
    public ImageView swatchView;
    public GradientDrawable colorDrawable;
    public LayerDrawable emptyDrawable;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * The inflated layout must have a swatch view whose drawable is a GradientDrawable, or the
     * cast throws ClassCastException.
     */
    public final void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(2131558513, this);
        swatchView = root.findViewById(R.id.swatch);
        colorDrawable = (GradientDrawable) swatchView.getDrawable();
        emptyDrawable = (LayerDrawable) getResources().getDrawable(2131231915);
    }

    public void setPickedColor(int color) {
        // Only fully transparent (value 0) shows the separate drawable; any other colour,
        // including partly transparent ones, is painted into the shared gradient drawable.
        if (color == Color.TRANSPARENT) {
            swatchView.setImageDrawable(emptyDrawable);
        } else {
            colorDrawable.setColor(color);
            swatchView.setImageDrawable(colorDrawable);
        }
    }
}
