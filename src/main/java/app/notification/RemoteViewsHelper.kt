/*
 * Renders a RemoteViews into a bitmap inside the host process and wraps that bitmap in a new
 * RemoteViews built from the host package's own layout. buildRemoteViews calls inflateView, which
 * inflates the layout id locally and hands it to createLayout. createLayout sizes a FrameLayout
 * from dimensions computed once by initDimens, replays the recorded actions with applyActions,
 * limits single-line text views and measures the frame exactly; captureBitmap then reads the
 * drawing cache. The dimensions and collected layout ids live in the companion object and are
 * shared by every instance, while collectLayoutIds runs once at companion initialisation and feeds
 * containsLayout.
 */
package app.notification

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import app.core.VirtualCore
import app.rom.detect.RomChecker
import app.util.version.VersionCheck
import app.util.Logger
import com.norvivik.vm.R
import java.lang.reflect.Modifier
import kotlin.math.roundToInt
import reflect.android.view.RView
import reflect.android.widget.RRemoteViews
import reflect.android.widget.RTextView
import reflect.com.android.internal.RR

class RemoteViewsHelper {
    companion object {
        val instance = RemoteViewsHelper()

        private val TAG = RemoteViewsHelper::class.simpleName!!

        /**
         * Set on the first initDimens call before any lookup, so a failed lookup is never retried.
         */
        private var initialized = false

        private val layoutIds = ArrayList<Int>()

        /**
         * Pixel values filled by initDimens; they stay 0 until then.
         */
        private var sidePadding = 0
        private var panelWidth = 0
        private var minHeight = 0

        /**
         * Companion initialisers run in declaration order, so instance and layoutIds already exist
         * when this block fills the list.
         */
        init {
            instance.collectLayoutIds()
        }
    }
    /**
     * Returns null for a null view. Otherwise it enables and builds the drawing cache and returns
     * it, so the bitmap has the view's current measured size.
     */
    fun captureBitmap(view: View?): Bitmap? {
        if (view == null) return null
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        return view.drawingCache
    }

    /**
     * Only the captured image is placed in the result. If inflation fails, a RemoteViews is still
     * returned, with a null bitmap.
     */
    fun buildRemoteViews(
        key: String,
        context: Context,
        views: RemoteViews?,
        big: Boolean,
        showCustom: Boolean
    ): RemoteViews? {
        if (views == null) return null
        val remoteViews = RemoteViews(VirtualCore.hostPackageName, R.layout.runtime_notification)
        val bitmap = captureBitmap(inflateView(context, views, big))
        Logger.verbose(
            TAG,
            "buildRemoteViews: bitmap width: ${bitmap?.width} height: ${bitmap?.height}"
        )
        remoteViews.setImageViewBitmap(R.id.im_main, bitmap)
        return remoteViews
    }



    /**
     * The height is always minHeight, whatever big is. The width comes from
     * NotificationLayoutMeasurer.calculateWidth using panelWidth, that height and sidePadding.
     */
    fun createLayout(context: Context, views: RemoteViews?, view: View?, big: Boolean): View? {
        if (views == null) return null
        val stubContext = VirtualCore.stubContext
        initDimens(stubContext)
        val calculateHeight = minHeight
        val calculateWidth =
            NotificationLayoutMeasurer.calculateWidth(stubContext, panelWidth, calculateHeight, sidePadding)
        Logger.verbose(TAG, "createLayout: width: $calculateWidth, height: $calculateHeight big: $big")

        val frameLayout = FrameLayout(context)
        // Actions are replayed on the freshly inflated tree before it is attached to the frame.
        applyActions(context, view, views)
        // -1 is MATCH_PARENT, so the inflated view fills the frame in both directions.
        var layoutParams = FrameLayout.LayoutParams(-1, -1)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        frameLayout.addView(view, layoutParams)
        // Only a ViewGroup root is walked, so a root that is itself a TextView keeps its line
        // settings.
        if (view is ViewGroup) {
            limitTextLines(view)
        }
        VersionCheck.instance.isAtLeast(Build.VERSION_CODES.O)
        NotificationLayoutMeasurer.measureLayout(
            frameLayout,
            calculateWidth,
            calculateHeight,
            View.MeasureSpec.EXACTLY,
            View.MeasureSpec.EXACTLY
        )

        return frameLayout
    }

    /**
     * Inflates without a parent using the given context. Any failure in inflation or layout gives
     * null; on success the result is the wrapping frame, not the inflated view.
     */
    fun inflateView(context: Context, views: RemoteViews, big: Boolean): View? {
        var view: View?
        view = try {
            val inflate = LayoutInflater.from(context).inflate(views.layoutId, null)
            createLayout(context, views, inflate, big)
        } catch (th: Throwable) {
            th.printStackTrace()
            null
        }
        return view
    }

    // Replays the recorded RemoteViews actions onto the locally inflated view.
    fun applyActions(
        context: Context,
        from: View?,
        mRemoteViews: RemoteViews
    ) {
        try {
            // Stores the layout id as a tag on the root under the id read from RR.id.widget_frame.
            // If this fails, the error is printed and the actions still run.
            RView.setTagInternal.call(from, RR.id.widget_frame.get(), mRemoteViews.layoutId)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        // Nothing is applied when the action list cannot be read.
        val mActions = RRemoteViews.mActions.get(mRemoteViews) as ArrayList<*>? ?: return
        for (action in mActions) {
            try {
                // From Android S onward, Action.apply takes one more argument, so three nulls are
                // passed there and two before. Each action fails on its own without stopping the
                // rest.
                if (VersionCheck.instance.isAtLeast(Build.VERSION_CODES.S)) {
                    RRemoteViews.Action.apply.call(action, from, null, null, null)
                } else {
                    RRemoteViews.Action.apply.call(action, from, null, null)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }
    /**
     * Writes application into the views' mApplication field by reflection; a null view is ignored.
     */
    fun setApplicationInfo(view: RemoteViews?, application: ApplicationInfo) {
        view?.let {
            RRemoteViews.mApplication.set(view, application)
        }
    }
    /**
     * Prefers systemui's dimension of that name, rounded to whole pixels; for example, 15.6px
     * gives 16. If systemui is missing, lacks the name or throws, the local fallback resource is
     * used. Returns 0 when fallback is 0 or also fails.
     */
    fun resolveDimen(context: Context, sysRes: Context?, name: String, fallback: Int): Int {
        var size = 0


        if (sysRes != null) {
            val resId = sysRes.resources.getIdentifier(name, "dimen", "com.android.systemui")
            if (resId != 0) {
                try {
                    return sysRes.resources.getDimension(resId).roundToInt()
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }

        if (fallback != 0) {
            try {
                size = context.resources.getDimension(fallback).roundToInt()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        return size
    }
    fun initDimens(context: Context) {
        if (initialized) return
        initialized = true
        if (panelWidth != 0) return

        val sysRes =
            try {
                context.createPackageContext("com.android.systemui", Context.CONTEXT_IGNORE_SECURITY)
            } catch (e: Throwable) {
                null
            }

        sidePadding = resolveDimen(
            context,
            sysRes,
            "notification_side_padding",
            R.dimen.notification_side_padding
        )
        panelWidth = resolveDimen(
            context,
            sysRes,
            "notification_panel_width",
            R.dimen.notification_panel_width
        )
        // A zero or negative panel width falls back to the full display width.
        if (panelWidth <= 0) {
            panelWidth = context.resources.displayMetrics.widthPixels
        }

        minHeight = resolveDimen(
            context,
            sysRes,
            "notification_min_height",
            R.dimen.notification_min_height
        )

        // On EMUI (Android P and later) the own min height dimension is used when it is set.
        if (VersionCheck.instance.isAtLeast(Build.VERSION_CODES.P) && RomChecker.isRom("EMUI")) {
            val default = context.resources.getDimensionPixelSize(R.dimen.notification_min_height)
            if (default > 0) {
                minHeight = default
            }
        }

        resolveDimen(context, sysRes, "notification_max_height", R.dimen.notification_max_height)
        resolveDimen(context, sysRes, "notification_mid_height", R.dimen.notification_mid_height)
        resolveDimen(context, sysRes, "notification_padding", R.dimen.notification_padding)
    }
    /**
     * Reads the private mSingleLine flag. If reflection fails, it falls back to testing the input
     * type's multi-line flag.
     */
    fun isSingleLine(view: TextView): Boolean {
        return try {
            RTextView.mSingleLine.get(view) as Boolean
        } catch (e: Throwable) {
            view.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE != 0
        }
    }

    /**
     * True only for non-null views whose layout id was collected.
     */
    fun containsLayout(views: RemoteViews?): Boolean {
        return views != null && layoutIds.contains(views.layoutId)
    }

    // Collects the ids of the system's internal layouts.
    fun collectLayoutIds() {
        val fields = RR.layout.TYPE!!.fields
        for (field in fields) {
            // Takes the int value of each static final field. Fields that cannot be read as int
            // are skipped silently.
            if (Modifier.isStatic(field.modifiers) && Modifier.isFinal(field.modifiers)) {
                try {
                    val layoutId = field.getInt(null)
                    layoutIds.add(layoutId)
                } catch (e: Throwable) {
                }

            }
        }
    }
    /**
     * Recurses through nested groups. Each single-line TextView becomes multi-line with maxLines
     * 1, so it still shows one line.
     */
    fun limitTextLines(group: ViewGroup) {
        val count = group.childCount
        for (index in 0 until count) {
            val child = group.getChildAt(index)
            if (child is TextView) {
                if (isSingleLine(child)) {
                    child.isSingleLine = false
                    child.maxLines = 1
                }
            } else if (child is ViewGroup) {
                limitTextLines(child)
            }
        }
    }
}
