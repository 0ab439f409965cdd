/*
 * Radio button that hides the standard button drawable and draws its own label centred on itself
 * with a separate paint. The label text and size come from styled attributes, with the size
 * defaulting to 12sp. onMeasure works out the text width and baseline that onDraw uses, and
 * setChecked switches the paint between an unchecked colour drawn with XOR and a checked colour
 * drawn with SRC_ATOP.
 */
package com.dorvitro.mymanager.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.bytedance.sdk.openadsdk.R;

public class XfermodeRadioButton extends AppCompatRadioButton {

    //按钮的文字
    public String text;
    //按钮的文字大小
    public int textSize;
    //按钮的文字颜色
    public int uncheckedColor = 0xFFFFFFFF;
    /**
     * Colours are ARGB; the checked colour is partly transparent.
     */
    public int checkedColor = 0x99050F14;
    //文字的宽度
    public int textWidth;
    //文字的Baseline
    public int textBaseline;
    //绘制画笔
    public Paint textPaint;


    public XfermodeRadioButton(Context context) {
        this(context, null);
    }

    public XfermodeRadioButton(Context context, AttributeSet attrs) {
        // The default radio-button style attribute is passed as defStyleAttr, so themed
        // radio-button styling still applies.
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public XfermodeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, com.dorvitro.mymanager.R.styleable.xfermode_radio_btn,
                defStyleAttr, 0);

        text = ta.getString(1);
        // The 12sp default is converted to pixels with the current display metrics, e.g. 24 px at
        // a scaled density of 2.
        textSize = ta.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                        context.getResources().getDisplayMetrics()));
        ta.recycle();
        //设置画笔
        textPaint = new Paint();
        // Starts in the unchecked look; setChecked later swaps both colour and transfer mode.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        textPaint.setColor(uncheckedColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        setButtonDrawable(new StateListDrawable());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centres the text horizontally in int arithmetic, e.g. width 200 and text 61 give x 69.
        int x = (this.getMeasuredWidth() - textWidth) / 2;
        canvas.drawText(text, x, textBaseline, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取文字的宽度
        textWidth = (int) textPaint.measureText(text);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // top is negative and bottom positive, so (height - top - bottom) / 2 puts the middle of
        // the font box at the middle of the view. Example: height 48, top -22, bottom 6 gives (48
        // + 22 - 6) / 2 = 32.
        textBaseline = (int) (getMeasuredHeight() - top - bottom) / 2;

        this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // textPaint is still null when the base constructor calls setChecked before this
        // constructor creates the paint; the check skips that call.
        if (textPaint != null) {
            textPaint.setColor(checked ? checkedColor : uncheckedColor);
            textPaint.setXfermode(new PorterDuffXfermode(checked ? PorterDuff.Mode.SRC_ATOP
                    : PorterDuff.Mode.XOR));
        }

    }
}
