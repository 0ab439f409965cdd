package com.dorvitro.mymanager

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beauty.panel2.EffectAdapter
import app.util2.MediaFiles
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.beauty.activity.CameraActivity
import com.dorvitro.mymanager.beauty.activity.ShowPhotoActivity
import com.dorvitro.mymanager.main.MainActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.norvivik.wechatbeauty.faceunity.entity.Effect
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The camera screen, opened from the main screen: photo, video, picked picture, stickers. */
@RunWith(RobolectricTestRunner::class)
class CameraTest {

    /**
     * Getters, so each use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = TestBackend.server
    /**
     * Server path of the "cat" sticker bundle; counting requests to it tells whether the bundle
     * was fetched again.
     */
    private val cat = "/files/sticker/cat.bundle"

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        // Only the camera is granted for every test; storage and audio are granted where a test
        // needs them, so the other tests meet the permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun openFromMain(): ActivityController<CameraActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_camera).performClick()
        // The camera screen is built from the intent the main screen's button started, so it gets
        // whatever extras that button adds.
        return Robolectric.buildActivity(CameraActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        // A single pointer at (1, 1), inside the button, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
    }

    /** Presses the shutter for [millis] (a tap when short, a recording when held). */
    private fun press(camera: CameraActivity, millis: Long) {
        val button = camera.recordButton!!
        touch(button, MotionEvent.ACTION_DOWN)
        // Only main-looper time passes, so the held time is what the shutter sees: 50 ms acts as a
        // tap, 1000 ms or more as a recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        touch(button, MotionEvent.ACTION_UP)
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun stickerList(camera: CameraActivity): RecyclerView {
        camera.beautyFloatView!!.getTvToBeautyImg().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun find(v: View): RecyclerView? {
            // isShown skips effect lists on hidden pages, so the list found is the one on screen.
            if (v is RecyclerView && v.adapter is EffectAdapter && v.isShown) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(camera.findViewById(R.id.tool_body))!!
    }

    /**
     * Gives -1 while the list holds no "cat" effect yet.
     */
    private fun catRow(list: RecyclerView): Int = (list.adapter as EffectAdapter).data.indexOfFirst { (it as Effect).bundleName == "cat" }

    @Test
    fun photoIsSavedAsAFileAndShown() {
        logIn("13800000091")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val camera = openFromMain().get()
        press(camera, 50)
        waitFor { camera.findViewById<ImageView>(R.id.iv_photo).drawable != null }
        // single() fails if no photo or more than one photo was written.
        val saved = MediaFiles.photoDir().listFiles()!!.single()
        assertTrue(saved.length() > 0)
        assertEquals(saved.absolutePath, camera.photoPath)
        assertNotNull(camera.findViewById<ImageView>(R.id.iv_photo).drawable)
    }

    @Test
    fun photoNeedsALoginAndStorage() {
        UserSession.clearSession()
        val camera = openFromMain().get()
        press(camera, 50)
        var started: String? = null
        // Reads started activities until one has a class name, and keeps that name in started.
        waitFor { shadowOf(app).nextStartedActivity?.component?.className?.also { started = it } != null }
        assertEquals(PhoneLoginActivity::class.java.name, started)

        logIn("13800000092")
        press(camera, 50)
        // Kept as a lambda so the assertion below checks again after the wait, which may end on
        // timeout without failing.
        val storageDialogShown = { ShadowDialog.getLatestDialog()?.let { textsIn(it.window!!.decorView).contains("继续授权") } == true }
        waitFor(done = storageDialogShown)
        assertTrue(storageDialogShown())
        // The extra 500 ms gives any late save time to happen before checking that nothing was
        // written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(MediaFiles.photoDir().listFiles().isNullOrEmpty())
    }

    private fun textsIn(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { textsIn(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun videoAsksForAudioRefusesAShortClipAndSavesALongerOne() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val camera = openFromMain().get()
        // no audio permission: the explanation dialog first; cancelling lets recording go ahead
        press(camera, 1000)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(textsIn(dialog.window!!.decorView).contains("需要获取录音权限，以保证您录的视频声音正常。"))
        fun click(v: View, text: String): Boolean {
            if (v is TextView && v.text.toString() == text) return v.performClick()
            if (v is ViewGroup) for (i in 0 until v.childCount) if (click(v.getChildAt(i), text)) return true
            return false
        }
        click(dialog.window!!.decorView, "取消")

        press(camera, 1000) // about 0.6 s of recording
        assertTrue(waitFor { toast() == "视频太短啦！" })
        assertTrue(MediaFiles.videoDir().listFiles().isNullOrEmpty())

        press(camera, 2500)
        assertTrue(waitFor { toast() == "保存视频成功！请前往相册查看。" })
        val video = MediaFiles.videoDir().listFiles()!!.single()
        assertTrue(video.length() > 0)
        // The temporary video_ files in the cache are gone once the clip is saved.
        assertTrue(app.cacheDir.listFiles()!!.none { it.name.startsWith("video_") })
    }

    @Test
    fun aPickedPictureIsShown() {
        val camera = openFromMain().get()
        camera.beautyFloatView!!.getTvSelectImg().performClick()
        // as the picker gives it on newer systems: a content:// URI of the media store
        val uri = "content://media/external/images/media/7"
        // A 4×3 PNG, so the width check at the end proves this very picture was decoded and shown.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(app.contentResolver).registerInputStream(android.net.Uri.parse(uri), png.toByteArray().inputStream())
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia.generateLocalMedia(uri, "image/png")))
        var next = shadowOf(app).nextStartedActivity
        // Other activities may be started first; they are skipped until ShowPhotoActivity.
        while (next != null && next.component?.className != ShowPhotoActivity::class.java.name) next = shadowOf(app).nextStartedActivity
        // The content URI is passed on unchanged, not turned into a file path.
        assertEquals(uri, next!!.getStringExtra(ShowPhotoActivity.pathKey))
        val shown = Robolectric.buildActivity(ShowPhotoActivity::class.java, next).setup().get()
        val image = shown.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        assertEquals(4, (image.drawable as BitmapDrawable).bitmap?.width)
    }

    @Test
    fun aFreeStickerIsDownloadedOnceAndApplied() {
        val before = server.received(cat).size
        val first = openFromMain()
        // the free sticker among the first three is fetched as soon as the list arrives
        waitFor { Hawk.get("cat1", 0L) == 1700000000L }
        assertEquals(before + 1, server.received(cat).size)

        val list = stickerList(first.get())
        waitFor { list.findViewHolderForAdapterPosition(catRow(list)) != null }
        list.findViewHolderForAdapterPosition(catRow(list))!!.itemView.performClick()
        waitFor { first.get().beautyController?.effect?.bundleName == "cat" }
        assertEquals("cat", first.get().beautyController?.effect?.bundleName)
        // The first screen is destroyed so the second one starts on its own; the request count
        // must then stay the same.
        first.pause().stop().destroy()

        openFromMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // A real sleep as well, for work that runs off the main looper and is not advanced by
        // idleFor.
        Thread.sleep(500)
        assertEquals(before + 1, server.received(cat).size)
    }

    @Test
    fun aFailedDownloadIsShownAsNotDownloaded() {
        val camera = openFromMain().get()
        waitFor { Hawk.get("cat1", 0L) == 1700000000L }
        val list = stickerList(camera)
        waitFor { list.findViewHolderForAdapterPosition(catRow(list)) != null }
        val row = catRow(list)
        val effect = (list.adapter as EffectAdapter).data[row] as Effect
        // With the bundle file removed, the click has to download it, and that download fails
        // while the backend is down.
        EffectAdapter.bundleFile(effect).delete()
        TestBackend.whileDown {
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            // Progress back at 0 marks the end of the failed download.
            waitFor { (list.adapter as EffectAdapter).progress == 0 }
        }
        // Lets the row's views update before their visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val holder = list.findViewHolderForAdapterPosition(row) as EffectAdapter.EffectViewHolder
        assertEquals(View.VISIBLE, holder.frame.visibility)
        assertEquals(View.VISIBLE, holder.downloadIcon.visibility)
        assertEquals(View.GONE, holder.progressView.visibility)
        assertTrue(camera.beautyController?.effect?.bundleName != "cat")
    }
}
