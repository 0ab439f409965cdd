/*
 * Image view that mirrors touches into its selected state: down selects it, up or cancel deselects
 * it, so a state-list drawable can show a pressed look. An optional OnTouchStateListener receives
 * events either in onTouchEvent, where it replaces the default handling, or after a regular
 * OnTouchListener that returned false.
 */
package com.dorvitro.mymanager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchStateImageView extends AppCompatImageView {
    public interface OnTouchStateListener{
        boolean onTouch(View v, MotionEvent event);
    }

    public OnTouchStateListener touchStateListener;

    public TouchStateImageView(Context context) {
        super(context);
    }

    public TouchStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setState(MotionEvent event){
        int action = event.getAction();

        // getAction() is compared without masking, so a second finger's pointer-down or pointer-up
        // doesn't change the selection.
        if(action == MotionEvent.ACTION_DOWN){
            setSelected(true);
        }else if(action == MotionEvent.ACTION_UP||action == MotionEvent.ACTION_CANCEL){
            setSelected(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setState(event);

        if(touchStateListener != null){
            // The listener's result is returned and the base handling, such as click detection,
            // doesn't run.
            return touchStateListener.onTouch(this, event);
        }else{
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setOnTouchListener(final View.OnTouchListener touchListener) {
        if(touchListener == null){
            super.setOnTouchListener(null);
            return;
        }
        // setState also runs in the wrapper because onTouchEvent is skipped whenever the wrapped
        // listener consumes the event.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setState(event);

                // touchListener is never null here; passing null clears the listener above.
                boolean handled = touchListener.onTouch(v, event);

                // The state listener gets the event only when the caller's listener didn't handle
                // it.
                if(!handled && touchStateListener != null){
                    return touchStateListener.onTouch(v, event);
                }

                return handled;
            }
        });
    }

    public void setOnTouchStateListener(OnTouchStateListener listener) {
        this.touchStateListener = listener;
    }
}
