/*
 * Wraps SoulPermission checks and requests behind PermissionCallback, so callers only ever see
 * onGranted or onDenied. A request goes out through requestRecordAudio or requestStorage, and the
 * matching listener class reports the result. When shouldRationale() is false, the listener sends
 * the user to app settings and checks again on return. simpleRequestStorage adds a first step: if
 * any storage permission is missing, it shows a TextDialog whose RationaleDialogCallback either
 * starts requestStorage or reports denial. The has… methods and isStorageGranted are synchronous
 * checks, used both by callers and by the listeners after settings.
 */
package app.util2

import android.Manifest
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import app.update.callback.DialogCallback
import app.ui.dialog2.TextDialog
import com.dorvitro.mymanager.R
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener

object PermissionHelper {
    /**
     * Listener for the single RECORD_AUDIO request made by requestRecordAudio; a grant goes
     * straight to onGranted.
     */
    class RecordAudioResultListener(private val callback: PermissionCallback?) :
        CheckRequestPermissionListener {
        override fun onPermissionDenied(result: Permission?) {
            val permission = result?.shouldRationale()!!
            if (!permission) {
                // When shouldRationale() is false, the callback waits until control returns from
                // the screen opened by goApplicationSettings, then decides from a fresh permission
                // check rather than from the original result.
                SoulPermission.getInstance().goApplicationSettings { intent ->
                    if (hasRecordAudioPermission()) {
                        callback?.onGranted()
                    } else {
                        callback?.onDenied()
                    }
                }
            } else {
                // shouldRationale() is true here, so the denial is reported at once and settings
                // are not opened.
                callback?.onDenied()
            }
        }

        override fun onPermissionOk(result: Permission?) {
            callback?.onGranted()
        }
    }

    /**
     * Holds the dialog so that both buttons dismiss it before acting. Confirm hands the same
     * callback to requestStorage, so the final answer comes from StorageResultListener.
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
        CheckRequestPermissionsListener {

        /**
         * Only the first refused entry whose shouldRationale() is false triggers
         * goApplicationSettings; the break keeps it from running once per refused permission. If no entry matches, or storage is still not
         * granted afterwards, the callback gets onDenied.
         */
        override fun onPermissionDenied(refusedPermissions: Array<out Permission>) {
            for (permission in refusedPermissions) {
                if (!permission.shouldRationale()) {
                    SoulPermission.getInstance().goApplicationSettings { intent ->
                        if (isStorageGranted()) {
                            callback?.onGranted()
                        } else {
                            callback?.onDenied()
                        }
                    }
                    break
                }
            }
            // This is the complement of the loop's match. An empty refused array also passes all()
            // and yields onDenied.
            if (refusedPermissions.all { it.shouldRationale() }) {
                callback?.onDenied()
            }
        }

        override fun onAllPermissionOk(allPermissions: Array<out Permission>) {
            callback?.onGranted()
        }

    }


    fun requestRecordAudio(callback: PermissionCallback?) {
        SoulPermission.getInstance()
            .checkAndRequestPermission(
                Manifest.permission.RECORD_AUDIO,
                RecordAudioResultListener(callback)
            )
    }


    /**
     * Both storage permissions go out in one request, so StorageResultListener gets one answer for
     * the pair.
     */
    fun requestStorage(
        callback: PermissionCallback?
    ) {
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            StorageResultListener(callback)
        )
    }


    fun hasStoragePermissions(): Boolean {
        // The checked set depends on isVersionAbove11: one branch checks BLUETOOTH_CONNECT and the
        // other READ_PHONE_STATE, each alongside both storage permissions. The result is true only
        // when all three are granted.
        return if (DeviceInfo.isVersionAbove11()) {
            val permissions = SoulPermission.getInstance().checkPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT
            )
            permissions.all { it.isGranted() }
        } else {
            val permissions = SoulPermission.getInstance().checkPermissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            permissions.all { it.isGranted() }
        }
    }

    fun hasCameraPermission(): Boolean {
        return SoulPermission.getInstance().checkSinglePermission(Manifest.permission.CAMERA).isGranted()
    }

    fun hasRecordAudioPermission(): Boolean {
        return SoulPermission.getInstance().checkSinglePermission(Manifest.permission.RECORD_AUDIO).isGranted()
    }

    fun hasAllPermissions(): Boolean {
        // && short-circuits, so the storage checks run only when RECORD_AUDIO is granted.
        return hasRecordAudioPermission() && hasStoragePermissions()
    }

    fun simpleRequestStorage(activity: AppCompatActivity, callback: PermissionCallback?) {
        val permissions = SoulPermission.getInstance().checkPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Null entries are skipped. The first missing permission shows the dialog and returns, so
        // at most one dialog appears per call, and onGranted comes only when nothing is missing.
        for (p in permissions) {
            if (p != null) {
                if (!p.isGranted()) {
                    showStoragePermissionDialog(activity,callback)
                    return
                }
            }
        }
        callback?.onGranted()
    }

    fun isStorageGranted(): Boolean {
        val permissions = SoulPermission.getInstance().checkPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // An empty result array returns true, since the loop never finds a refusal.
        for (p in permissions) {
            if (!p.isGranted()) {
                return false
            }
        }
        return true
    }

    fun showStoragePermissionDialog(
        activity: AppCompatActivity, callback: PermissionCallback?
    ) {
        // The message includes the app name from R.string.app_name. RationaleDialogCallback gets
        // this same dialog instance so that it can dismiss it.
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
