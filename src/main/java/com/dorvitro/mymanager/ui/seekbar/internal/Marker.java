/*
 * Shows a text label over a MarkerDrawable inside a small view group, styled from the
 * DiscreteSeekBar attributes. The constructor builds the label and the drawable, and updateLabel
 * measures the label text into a square whose side, measuredSize, then sets the size in onMeasure
 * and the positions in onLayout. The drawable reports show and hide through the listener methods,
 * which reveal the label and pass each event on when the parent also implements the listener.
 * Attaching to a window restarts the drawable and detaching stops it.
 */
package com.dorvitro.mymanager.ui.seekbar.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvitro.mymanager.R;

import androidx.core.view.ViewCompat;

import app.ui.seekbar.internal.compat.SeekBarCompat;

import app.ui.seekbar.internal.drawable.MarkerDrawable;

public class Marker extends ViewGroup implements MarkerDrawable.Listener {
    public MarkerDrawable markerDrawable;
    public TextView label;
    /**
     * Space added below the square in onMeasure, taken from the separation argument.
     */
    public int extraHeight;
    /**
     * Side of the square label box, the larger of the label's measured width and height; written
     * by updateLabel and read by onMeasure and onLayout.
     */
    public int measuredSize;

    public Marker(Context context, AttributeSet attrs, int defStyle, String maxValue, int thumbSize, int separation) {
        super(context, attrs, defStyle);
        setVisibility(View.VISIBLE);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar,
                2130968908, 2131952292);

        // Twice one density-scaled pixel, truncated before doubling: at density 2.75, (int) 2.75
        // is 2, so the padding is 4 px.
        int minPadding = (int) (1.0f * dm.density) * 2;
        int textAppearance = a.getResourceId(6, 2131952291);

        label = new TextView(context);
        label.setPadding(minPadding, 0, minPadding, 0);
        label.setTextAppearance(context, textAppearance);
        label.setGravity(Gravity.CENTER);
        label.setText(maxValue);
        label.setMaxLines(1);
        label.setSingleLine(true);
        label.setTextColor(Color.parseColor("#FFFFFF"));
        SeekBarCompat.setLayerType(label, 5);

        // Hidden until the drawable calls onMarkerShow; reset hides it again.
        label.setVisibility(View.INVISIBLE);
        setPadding(minPadding, minPadding, minPadding, minPadding);

        updateLabel(maxValue);

        extraHeight = separation;

        ColorStateList stateList = a.getColorStateList(1);
        float radius = a.getDimension(2, 8 * dm.density);
        markerDrawable = new MarkerDrawable(stateList, thumbSize);
        // With this view as its callback, invalidations from the drawable redraw the marker, which
        // works only because verifyDrawable accepts it.
        markerDrawable.setCallback(this);
        markerDrawable.setListener(this);
        markerDrawable.setPadding(minPadding);

        // The dimension read as radius becomes the elevation, 8 dp when the attribute is absent.
        ViewCompat.setElevation(this, radius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SeekBarCompat.setBackgroundCompat(this, markerDrawable);
        }

        a.recycle();
    }

    @Override
    public void onMarkerShow() {
        label.setVisibility(VISIBLE);

        // Forwarded only if the parent implements MarkerDrawable.Listener; otherwise the event
        // ends here.
        if (getParent() instanceof MarkerDrawable.Listener) {
            ((MarkerDrawable.Listener) getParent()).onMarkerShow();
        }
    }

    @Override
    public void onMarkerHide() {
        if (getParent() instanceof MarkerDrawable.Listener) {
            ((MarkerDrawable.Listener) getParent()).onMarkerHide();
        }
    }

    public void reset() {
        markerDrawable.stop();
        label.setVisibility(View.INVISIBLE);
        markerDrawable.reset();
    }

    public void restart() {
        markerDrawable.stop();
        markerDrawable.restart();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The drawable is painted before the children, so the label lies on top of it.
        markerDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return who == markerDrawable || super.verifyDrawable(who);
    }

    public void updateLabel(String value) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The text is given a leading minus sign before measuring, so the square fits the value
        // plus that sign.
        label.setText("-" + value);
        int spec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
        int mspec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST);
        label.measure(spec, mspec);

        // Taking the larger side makes a square: a label 60 px wide and 40 px high gives
        // measuredSize 60.
        measuredSize = Math.max(label.getMeasuredWidth(), label.getMeasuredHeight());
        // Removing first keeps a single label child across repeated calls; addView throws if the
        // view still has a parent.
        removeView(label);
        addView(label, new FrameLayout.LayoutParams(measuredSize, measuredSize, Gravity.TOP | Gravity.LEFT));
    }

    public CharSequence getValue() {
        return label.getText();
    }

    public void setValue(CharSequence value) {
        label.setText(value);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        markerDrawable.stop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = measuredSize + getPaddingLeft() + getPaddingRight();
        // Adds half the extra length of a square's diagonal over its side, plus extraHeight: with
        // measuredSize 60, 4 px padding on each side and extraHeight 10, (int)(84.6 - 60) / 2 is
        // 12, so the height is 8 + 60 + 12 + 10 = 90 and the width is 68.
        int height = getPaddingTop() + getPaddingBottom() + measuredSize
                        + (int) (measuredSize * 1.41f - measuredSize) / 2 + extraHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getWidth() - getPaddingRight();
        final int paddingBottom = getHeight() - getPaddingBottom();

        // The label takes the top-left square of the padded area, while the drawable spans the
        // whole padded area, including the room below the square.
        label.layout(paddingLeft, paddingTop, paddingLeft + measuredSize, paddingTop + measuredSize);
        markerDrawable.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
