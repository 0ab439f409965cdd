/*
 * Check box that replaces its button graphic with an empty StateListDrawable in each of its
 * constructors, so only its text and background are drawn.
 */
package com.dorvitro.mymanager.ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckBoxCompat extends AppCompatCheckBox {

    public CheckBoxCompat(Context context) {
        super(context);

        applyEmptyButtonDrawable();
    }

    /**
     * A StateListDrawable with no states added draws nothing, so the check indicator disappears
     * while the checked state itself still toggles and notifies as usual.
     */
    public final void applyEmptyButtonDrawable() {
        setButtonDrawable(new StateListDrawable());
    }

    public CheckBoxCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyEmptyButtonDrawable();
    }

    public CheckBoxCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyEmptyButtonDrawable();
    }

}
