package com.obnovan.libbeauty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with the download progress (0..100). */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100: 150 draws as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A tenth of the shorter side, at least 2px; a 48×48 view gets a 4.8px ring.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole ring inside the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // -90 starts at the top; the float math avoids integer truncation, so progress 25 sweeps
        // 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
