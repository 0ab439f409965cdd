/*
 * Image view the user can drag around inside its parent; on release it slides to the nearer left
 * or right edge and fades to 30% alpha two seconds later. onTouchEvent records the parent's size
 * and the last raw touch point on down, moves the view by raw deltas on move, and on up calls
 * animateToEdge or scheduleFadeOut. The handler and fadeRunnable are shared by every fade request,
 * so a new request cancels the pending one. isAtEdge, read on up and after every event, decides
 * whether the gesture is consumed as a drag or handed to the normal click handling.
 */
package com.dorvitro.mymanager.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义拖拽
 *      FloatAction ，松手后吸附到最近的左右边缘，并延时减淡
 */

@Deprecated
public class DragFloatActionButton extends AppCompatImageView {
    /**
     * Raw screen coordinates of the last point the view was moved for; deltas on move are measured
     * from here.
     */
    public int lastRawX;
    public int lastRawY;
    public boolean dragging;//正在拖动
    public ViewGroup parentView;
    public Handler handler = new Handler();
    public int parentHeight;
    public int parentWidth;
    public Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            setAlpha(0.3f);
        }
    };

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //是否停在边缘且未在拖动
    public final boolean isAtEdge() {
        // Exact float comparison: the view counts as docked only when x is exactly 0 or exactly
        // parentWidth minus its width, the two values the edge animations end on.
        return !dragging && (getX() == 0 || getX() == parentWidth - getWidth());
    }

    //吸附到最近的边缘
    public final void animateToEdge(int rawX) {
        //根据抬起时的触点在父布局中线的左右决定吸附方向。

        if (rawX >= parentWidth / 2) {//靠近右边缘
            // Right side: animates by the remaining distance, e.g. parent 1080, width 120, x 600
            // gives xBy(360) and ends at x 960.
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();
            scheduleFadeOut();

        } else {//靠近左边缘
            // Both branches run 500 ms with deceleration and schedule the fade at once, so the 2 s
            // fade delay counts from release, not from the end of the slide.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
            scheduleFadeOut();
        }

    }

    //延时减淡
    public final void scheduleFadeOut() {
        // Removing first leaves a single pending fade; each call restarts the 2000 ms countdown.
        handler.removeCallbacks(fadeRunnable);
        handler.postDelayed(fadeRunnable, 2000);
    }


    //事件响应
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //事件消费的逻辑

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.9f);
                setPressed(true);
                dragging = false;

                // Keeps the parent from intercepting the rest of this gesture, for example to
                // scroll.
                getParent().requestDisallowInterceptTouchEvent(true);

                lastRawX = rawX;
                lastRawY = rawY;

                // The parent's size is read again on every down, so moves are clamped against its
                // current size.
                if (getParent()!=null){
                    //记录父布局的宽高
                    parentView = (ViewGroup) getParent();
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // A parent with no measured size disables dragging; for these ints the 0.2 test is
                // the same as <= 0.
                if (parentHeight <= 0.2 || parentWidth <= 0.2) {
                    dragging = false;
                } else {
                    dragging = true;

                    setAlpha(0.9f);

                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;

                    //横纵轴的斜线长度
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);

                    // Moves shorter than 5 px since the last recorded point don't move the view
                    // and don't update lastRawX/Y, so small steps add up until they reach 5 px.
                    // Example: dx 3, dy 4 gives distance 5, which moves.
                    if (distance < 5) {//点击的情况下
                        dragging = false;
                    } else {
                        //限制在父布局范围内
                        float x = getX() + dx;
                        float y = getY() + dy;

                        // Keeps x in the range 0 to parentWidth minus the view's width.
                        if (x < 0) {
                            x = 0;
                        } else if (x > parentWidth - getWidth()) {
                            x = parentWidth - getWidth();
                        }

                        if (getY() < 0) {
                            y = 0;
                        } else if (getY() + getHeight() > parentHeight) {
                            y = parentHeight - getHeight();
                        }

                        setX(x);
                        setY(y);

                        lastRawX = rawX;
                        lastRawY = rawY;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A view away from an edge loses its pressed state and slides toward the side of
                // the parent's midpoint that the release's raw x falls on; a docked view only
                // restarts the fade.
                if (!isAtEdge()) {
                    setPressed(false);
                    animateToEdge(rawX);
                } else {
                    scheduleFadeOut();
                }
                break;
        }

        // While the view is away from an edge the event is consumed without calling the base
        // handler, because || stops early; once docked, the base ImageView handling decides, which
        // lets click listeners fire.
        if (!isAtEdge()||super.onTouchEvent(event)){
            return true;
        }

        return false;
    }
}
