/*
 * Image view that clips its drawing to a rectangle with separately rounded corners. initAttributes
 * reads one shared radius and four corner radii from styled attributes, and a corner left at 0
 * takes the shared radius. onLayout caches the width and height, which onDraw uses to build the
 * clip path before the image is drawn.
 */
package com.dorvitro.mymanager.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorvitro.mymanager.R;

public class RadiuImageView extends AppCompatImageView {
    public int radius, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius;//圆角半径
    public int defaultDimen=0;
    public float viewWidth;
    public float viewHeight;

    public RadiuImageView(Context context) {
        this(context,null);
        this.initAttributes(context,null);
    }


    public RadiuImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

        this.initAttributes(context,attrs);
    }

    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initAttributes(context,attrs);
    }

    public final void initAttributes(Context context,AttributeSet attrs) {
        // Below API 18 the view is drawn in software, since clipPath is not supported with
        // hardware acceleration on those levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //关闭硬件加速，改用软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

        // Attributes are read by index; a corner given explicitly as 0 can't be told apart from an
        // absent one, so it also falls back to radius. Example: radius 16, top-left 8, others
        // unset gives corners 8, 16, 16, 16.
        radius = typedArray.getDimensionPixelOffset(2, defaultDimen);
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultDimen);
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultDimen);
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultDimen);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultDimen);

        if (defaultDimen == topLeftRadius) {
            topLeftRadius = radius;
        }

        if (defaultDimen == topRightRadius) {
            topRightRadius = radius;
        }

        if (defaultDimen == bottomRightRadius) {
            bottomRightRadius = radius;
        }

        if (defaultDimen == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }

        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // min holds the width the corners need (larger left radius plus larger right radius) and
        // max the height they need (larger top plus larger bottom). Example: all corners 16 gives
        // 32 for both, so a 100 by 20 view is drawn unclipped.
        int min = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int max = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);

        //视图足够容纳圆角时才裁剪
        if (viewWidth >= min && viewHeight > max) {
            // Each corner is a quadratic curve with the corner point as control, which
            // approximates a circular arc; the straight edges join them clockwise from the
            // top-left.
            Path path = new Path();
            // 圆角矩形路径
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // onDraw reads these cached sizes; before the first layout both are 0, and since the
        // height test is strict, nothing is clipped then.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }
}
