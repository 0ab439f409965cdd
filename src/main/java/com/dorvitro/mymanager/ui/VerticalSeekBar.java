/*
 * Seek bar shown vertically. It measures with swapped specs, draws on a canvas rotated by -90
 * degrees and passes swapped sizes to the base class, so the base bar keeps working in its usual
 * horizontal frame. onTouchEvent computes progress itself from the touch y through
 * setProgressFromEvent, with the bottom as minimum and the top as maximum. Inside a scrolling
 * container, dragging starts only after the finger passes the touch slop vertically; otherwise it
 * starts on down. After progress changes, onSizeChanged is called again with the current sizes.
 */
package com.dorvitro.mymanager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Y of the down event, recorded only when in a scrolling container and compared with later
     * moves against touchSlop.
     */
    public float touchDownY;
    /**
     * Added to the computed progress only in the middle branch of setProgressFromEvent; it starts
     * at 0.
     */
    public float progressOffset;
    public int touchSlop;
    public boolean dragging;
    /**
     * In scrolling container.
     */
    public boolean inScrollingContainer = false;

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Is in scrolling container.
     *
     * @return true if in scrolling container, false otherwise.
     */
    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    /**
     * Set in scrolling container.
     *
     * @param isInScrollingContainer true if in scrolling container.
     */
    public void setInScrollingContainer(boolean isInScrollingContainer) {
        this.inScrollingContainer = isInScrollingContainer;
    }

    /**
     * Start dragging.
     */
    public void startDragging() {
        dragging = true;
    }

    /**
     * Stop dragging.
     */
    public void stopDragging() {
        dragging = false;
    }

    /**
     * Ask the parent not to intercept the touch event.
     */
    public final void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    public final void setProgressFromEvent(MotionEvent event) {
        // The bar's length is its height. A touch below the bottom padding gives 0, above the top
        // padding gives max, otherwise (available - y + paddingTop) / available. Example: height
        // 200, padding 10 and 10, available 180, y 100, max 100 gives 90 / 180 = 0.5 and progress
        // 50.
        int width = getHeight();
        int available = width - getPaddingTop() - getPaddingBottom();

        int x1 = (int) event.getY();
        float scale;
        float progress = 0;
        if (x1 > width - getPaddingBottom()) {
            scale = 0.0f;
        } else if (x1 < getPaddingTop()) {
            scale = 1.0f;
        } else {
            progress = progressOffset;
            scale = (float) (available - x1 + getPaddingTop()) / available;
        }

        setProgress((int) (progress + scale * getMax()));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and then translating by -height maps the base class's horizontal
        // drawing onto the vertical bar, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with width and height swapped for the rotated bar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured the bar as if horizontal; swapping the result turns, e.g., a 300 by 48
        // measure into a 48 by 300 view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets swapped sizes, so its track and thumb layout use the height as the
        // bar's length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the base class's size handling with swapped sizes, which recomputes the thumb
        // position for the new progress in the rotated frame.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes to other views.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In a scrolling container the down only records y, leaving the parent free to
                // take the gesture as a scroll.
                if (isInScrollingContainer()) {
                    touchDownY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startDragging();
                    setProgressFromEvent(event);
                    requestParentNoIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgressFromEvent(event);
                } else {
                    // The drag starts only after vertical travel exceeds touchSlop; only then is
                    // the parent asked to stop intercepting.
                    if (Math.abs(event.getY() - touchDownY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startDragging();
                        setProgressFromEvent(event);
                        requestParentNoIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setProgressFromEvent(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    // A tap that never passed the slop still jumps to the tapped point; dragging
                    // is set only for the length of that update.
                    startDragging();
                    setProgressFromEvent(event);
                    stopDragging();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
        }

        // 消费TouchEvent
        return true;
    }
}
