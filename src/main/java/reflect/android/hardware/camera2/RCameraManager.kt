/*
 * Reflects CameraManager's nested CameraManagerGlobal class, with its dollar sign escaped in the
 * name string, to call get, which returns Any, and read mCameraService as an IInterface.
 */
package reflect.android.hardware.camera2

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RCameraManager {
    object CameraManagerGlobal : RBase("android.hardware.camera2.CameraManager\$CameraManagerGlobal") {
        val mCameraService = ObjectField<IInterface>()
        val get = FunctionField<Any>()

        init {
            applyReflect(CameraManagerGlobal)
        }
    }
}
