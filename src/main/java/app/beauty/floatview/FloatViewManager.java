/*
 * Keeps one overlay view in a system window, with the window service, layout params and view all
 * held in static fields that every instance shares. getInstance builds the params once and then
 * constructs the manager, which creates the view. show attaches or refreshes the view through
 * updateLayout, and hide detaches it. release also clears the view and the instance, so the next
 * getInstance rebuilds both. The setters pass data on to the view and do nothing once it is null.
 */
package app.beauty.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.obnovan.libbeauty.floatview.BeautyFloatView;

import app.beauty.listener.OnItemSelectListener;
import app.beauty.render.BeautyRenderer;
import app.beauty.render.ItemConfigList;
import app.beauty.render.MakeupSet;
import app.beauty.render.NamedValue;

import java.util.List;

public class FloatViewManager {
    /**
     * Set only by initLayoutParams, which is called only from getInstance here; updateLayout and
     * removeView use it without a null check.
     */
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams layoutParams;
    public static BeautyFloatView floatView;
    public static FloatViewManager instance;

    public boolean shown = false;

    public FloatViewManager(Context context, BeautyRenderer manager) {
        initFloatView(context, manager);
    }

    // Updates the attached view, or attaches it when it is not in the window yet.
    public static void updateLayout() {
        if (floatView == null) {
            throw new IllegalStateException("DraggableFloatView can not be null");
        }
        if (layoutParams == null) {
            throw new IllegalStateException("WindowManager.LayoutParams can not be null");
        }
        try {
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (IllegalArgumentException e) {
            // Reached on the first show, and again after hide, because removeView has taken the
            // view out of the window.
            windowManager.addView(floatView, layoutParams);
        }
    }

    public static void removeView() {
        try {
            // Any failure, such as removing a view that was never added, is only printed, so hide
            // and release can be repeated without throwing.
            windowManager.removeView(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FloatViewManager getInstance(Context context, BeautyRenderer manager) {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                // This second test, made while holding the class lock, stops a thread that waited
                // on the lock from building another instance; while an instance exists, the
                // arguments of later calls are ignored.
                if (instance == null) {
                    initLayoutParams(context);
                    instance = new FloatViewManager(context, manager);
                }
            }
        }
        return instance;
    }

    public static void initLayoutParams(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal: key input stays with the app underneath, and touches
        // outside the view pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Android 8.0 and later need TYPE_APPLICATION_OVERLAY for app overlays; TYPE_PHONE covers
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The view spans the full width at content height and sits in the bottom-left corner with
        // no offset.
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    public void show() {
        updateLayout();
        shown = true;
    }

    public void setSelection(MakeupSet makeupSet, ItemConfigList configList) {
        if (floatView != null) {
            floatView.setLineInfo(makeupSet, configList);
        }
    }
    public void setItemListener(OnItemSelectListener listener) {
        if (floatView != null) {
            floatView.setBeautyItem(listener);
        }
    }
    public void setItemList(List<NamedValue> items) {
        if (floatView != null) {
            floatView.setMakeupItems(items);
        }
    }

    public void release() {
        removeView();
        // With both statics cleared the setters do nothing, and the next getInstance builds a
        // fresh view and params; calling show on this released object throws
        // IllegalStateException.
        floatView = null;
        instance = null;
        shown = false;
    }

    public void hide() {
        removeView();
        shown = false;
    }

    public final void initFloatView(Context context, BeautyRenderer renderer) {
        floatView = new BeautyFloatView(context, renderer);
    }
}
