package app.util2

import android.Manifest
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import app.ui.callback.DialogCallback
import app.ui.dialog2.TextDialog
import com.umeng.umzid.R
import g.q.a.a.c
import g.q.a.a.d.b

object PermissionHelper {
    class RecordAudioResultListener(private val callback: PermissionCallback?) :
        g.q.a.a.e.a {
        override fun a(result: g.q.a.a.d.a?) {
            // The `!!` throws if the result is null, so a null result crashes instead of reporting
            // denial.
            val permission = result?.c()!!
            if (!permission) {
                // When c() is false, the callback waits until control returns from the screen
                // opened by r, then decides from a fresh permission check rather than from the
                // original result.
                c.o().r { intent ->
                    if (hasRecordAudioPermission()) {
                        callback?.onGranted()
                    } else {
                        callback?.onDenied()
                    }
                }
            } else {
                callback?.onDenied()
            }
        }

        override fun b(result: g.q.a.a.d.a?) {
            callback?.onGranted()
        }
    }

    /**
     * Confirm re-runs the storage request; cancel reports denial. The dialog is dismissed first in
     * both cases.
     */
    class RationaleDialogCallback(
        private val dialog: TextDialog,
        private val callback: PermissionCallback?
    ) : DialogCallback {
        override fun onConfirm() {
            dialog.dismiss()
            requestStorage(callback)
        }

        override fun onCancel() {
            dialog.dismiss()
            callback?.onDenied()
        }
    }

    class StorageResultListener(private val callback: PermissionCallback?) :
        g.q.a.a.e.b {

        /**
         * Only the first refused entry whose c() is false triggers r; the break keeps r from
         * running once per refused permission. If no entry matches, or storage is still not
         * granted afterwards, the callback gets no call.
         */
        override fun a(refusedPermissions: Array<out g.q.a.a.d.a>) {
            for (permission in refusedPermissions) {
                if (!permission.c()) {
                    c.o().r { intent ->
                        if (isStorageGranted()) {
                            callback?.onGranted()
                        }
                    }
                    break
                }
            }
        }

        override fun b(allPermissions: Array<out g.q.a.a.d.a>) {
            callback?.onGranted()
        }

    }


    fun requestRecordAudio(callback: PermissionCallback?) {
        c.o()
            .f(
                Manifest.permission.RECORD_AUDIO,
                RecordAudioResultListener(callback)
            )
    }


    fun requestStorage(
        callback: PermissionCallback?
    ) {
        c.o().g(
            b.b(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            StorageResultListener(callback)
        )
    }


    fun hasStoragePermissions(): Boolean {
        // From DeviceInfo.isVersionAbove11() on, BLUETOOTH_CONNECT replaces READ_PHONE_STATE in
        // the set. all() returns true for an empty result.
        return if (DeviceInfo.isVersionAbove11()) {
            val permissions = c.o().i(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT
            )
            permissions.all { it.b() }
        } else {
            val permissions = c.o().i(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            permissions.all { it.b() }
        }
    }

    fun hasCameraPermission(): Boolean {
        return c.o().j(Manifest.permission.CAMERA).b()
    }

    fun hasRecordAudioPermission(): Boolean {
        return c.o().j(Manifest.permission.RECORD_AUDIO).b()
    }

    fun hasAllPermissions(): Boolean {
        return hasRecordAudioPermission() && hasStoragePermissions()
    }

    fun simpleRequestStorage(activity: AppCompatActivity, callback: PermissionCallback?) {
        val permissions = c.o().i(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        for (p in permissions) {
            // Null entries are skipped, so a null never blocks onGranted.
            if (p != null) {
                if (!p.b()) {
                    showStoragePermissionDialog(activity,callback)
                    return
                }
            }
        }
        // Reached only when no non-null entry is missing, including when the list is empty.
        callback?.onGranted()
    }

    fun isStorageGranted(): Boolean {
        val permissions = c.o().i(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        for (p in permissions) {
            if (!p.b()) {
                return false
            }
        }
        return true
    }

    /**
     * Shows a rationale first; the real request happens only if the user confirms.
     */
    fun showStoragePermissionDialog(
        activity: AppCompatActivity, callback: PermissionCallback?
    ) {
        val dialog = TextDialog(activity)
        dialog.showContent(
            "重要权限未开启",
            SpannableStringBuilder("必须获取储存权限，以保证" + getStringRes(R.string.app_name) + "功能正常使用"),
            "继续授权",
            "取消",
            RationaleDialogCallback(dialog, callback)
        )
    }
}
