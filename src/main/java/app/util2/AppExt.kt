/*
 * Provides app-wide helpers: main-thread delays, clipboard copy, toasts and resource lookups
 * through the application instance, plus null and Boolean shortcuts.
 */
package app.util2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.dorvitro.mymanager.MyApplication

fun String.logMessage(logEnum: LogLevel = LogLevel.ERROR) {
}

fun String.logTaggedMessage(tag: String, logEnum: LogLevel = LogLevel.ERROR) {
}

fun runDelayed(delay: Int, action: () -> Unit) {
    // The action runs on the main looper after delay milliseconds, whichever thread calls this;
    // each call creates a new Handler.
    Handler(Looper.getMainLooper()).postDelayed({ action() }, delay.toLong())
}

fun String.copyToClipboard() {
    val clipboard =
        MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Copies the receiver as plain text under a fixed label, replacing the current primary clip.
    val clipData = ClipData.newPlainText("Label", this)
    clipboard.setPrimaryClip(clipData)
}



fun getDrawableFromRes(@DrawableRes resId: Int): Drawable? {
    return ContextCompat.getDrawable(MyApplication.instance, resId)
}

fun getDrawableCompat(@DrawableRes resourceId: Int): Drawable? {
    // Same lookup as getDrawableFromRes; both resolve against the application context, so its
    // theme applies rather than an activity's.
    return ContextCompat.getDrawable(MyApplication.instance, resourceId)
}

fun getColorCompat(@ColorRes resourceId: Int): Int {
    return ContextCompat.getColor(MyApplication.instance, resourceId)
}

fun String.openWith(context: Context) {
    // Shows the string as a short toast; the context argument is not read.
    showToast()
}

fun getStringRes(resId: Int): String {
    return MyApplication.instance.getString(resId)
}

fun String.showToast() {
    ToastUtils.showShort(this)
}

fun Boolean?.isTrue(): Boolean {
    // Null counts as false, so only a non-null true returns true.
    return this?.let { it } ?: false
}

fun Any?.isNull(): Boolean {
    return this == null
}
fun Any?.isNotNull(): Boolean {
    return !this.isNull()
}
