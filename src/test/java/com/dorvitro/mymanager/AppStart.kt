package com.dorvitro.mymanager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.UtilsFileProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import app.util2.UserSession
import java.time.Duration
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test: the README's start command. Runs the program as a phone would under Robolectric (the
 * Application from the manifest, then the launcher activity) against the backend replacement, lets
 * the main looper settle, and prints the screen on top, its texts and a PNG of it; the app's requests
 * and the replacement's answers go to the same log.
 */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * Walks only visible views; a hidden group's children are skipped, even those that are visible
     * themselves.
     */
    private fun texts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    @Test
    fun start() {
        // a device creates the manifest's providers before the app; Robolectric leaves it to the host
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        // Sends Robolectric's log to stdout, next to the printed texts.
        ShadowLog.stream = System.out
        // Starts the backend replacement before the first activity sends a request.
        TestBackend.server
        // -Dstart.agreed=true: a phone on which the privacy policy was agreed to at an earlier launch
        if (System.getProperty("start.agreed") == "true") UserSession.save("key_first_init_app", false)
        try {
            var activity = Robolectric.buildActivity(packageManagerLauncher()).setup().get()
            // settle: run the looper for a few seconds, starting each activity the top one starts
            val end = System.currentTimeMillis() + 3_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                val next = shadowOf(activity).nextStartedActivity
                // Follows only starts made by the current top activity, which is then built with
                // the started intent so that its extras arrive.
                if (next != null) {
                    val started = Class.forName(next.component!!.className) as Class<android.app.Activity>
                    activity = Robolectric.buildActivity(started, next).setup().get()
                }
                // Real time passes here, so work on background threads, such as network answers,
                // can come in.
                Thread.sleep(20)
            }

            println("activity on top: " + activity.javaClass.name)
            val shown = mutableListOf<String>()
            texts(activity.window.decorView, shown)
            val dialog = ShadowDialog.getLatestDialog()
            // A showing dialog's texts are listed after the activity's own texts.
            if (dialog != null && dialog.isShowing) texts(dialog.window!!.decorView, shown)
            shown.forEach { println("text: $it") }

            val root = (if (dialog != null && dialog.isShowing) dialog.window!! else activity.window).decorView
            val screen = activity.window.decorView
            // The bitmap has the activity window's size; a dialog is drawn on top of it.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            screen.draw(canvas)
            if (root !== screen) {
                // Centres the dialog: a 1080 px wide screen and a 900 px wide dialog give an x
                // offset of 90.
                canvas.translate((screen.width - root.width) / 2f, (screen.height - root.height) / 2f)
                root.draw(canvas)
            }
            // Overridable with -Dstart.png; by default the file is target/start-screen.png.
            val png = File(System.getProperty("start.png", "target/start-screen.png"))
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: " + png.absolutePath)
        } finally {
            // Stops the server in finally, so a failed run stops it too.
            TestBackend.server.stop()
        }
    }

    /** The launcher activity that the manifest names. */
    @Suppress("UNCHECKED_CAST")
    private fun packageManagerLauncher(): Class<android.app.Activity> {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Fails with !! if the manifest names no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Class.forName(intent.component!!.className) as Class<android.app.Activity>
    }
}
