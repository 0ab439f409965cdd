/*
 * Reflects android.hardware.Camera through four objects that all target the same class but declare
 * native_setup with different parameter lists. The outer object also binds preview, release,
 * camera-count and preview-callback members. Each nested object holds only native_setup, so a
 * caller can choose the object whose signature matches the device's Camera class.
 */
package reflect.android.hardware

import android.graphics.SurfaceTexture
import android.hardware.Camera
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RCamera : RBase("android.hardware.Camera") {
    val native_setup = FunctionField<Void>()
    val native_release = FunctionField<Void>()
    val _startPreview = FunctionField<Void>()
    val startPreview = FunctionField<Void>()
    val startPreviewInner = FunctionField<Void>()
    val _stopPreview = FunctionField<Void>()
    val setPreviewTexture = FunctionField<Void>()
    val getNumberOfCameras = FunctionField<Int>()
    val setHasPreviewCallback = FunctionField<Void>()
    val mPreviewCallback = ObjectField<Camera.PreviewCallback>()

    init {
        applyReflect(RCamera)
        // Only native_setup, setPreviewTexture and setHasPreviewCallback get explicit parameter
        // lists here, and native_setup's list is Object, Int, String.
        native_setup.map(0, 0, listOf(Any::class.java, Int::class.java, String::class.java))
        setPreviewTexture.map(0, 0, listOf(SurfaceTexture::class.java))
        setHasPreviewCallback.map(0, 0, listOf(Boolean::class.java, Boolean::class.java))
    }

    /**
     * This object targets the same class, but its native_setup has a second Int after the first
     * one.
     */
    object Camera2: RBase("android.hardware.Camera") {
        val native_setup = FunctionField<Void>()
        init {
            applyReflect(Camera2)
            native_setup.map(0, 0, listOf(Any::class.java, Int::class.java, Int::class.java, String::class.java))
        }
    }

    /**
     * This native_setup takes Object, Int, Int, String and then a trailing Boolean.
     */
    object Camera_HuaWei_Common: RBase("android.hardware.Camera") {
        val native_setup = FunctionField<Void>()
        init {
            applyReflect(Camera_HuaWei_Common)
            native_setup.map(0, 0, listOf(Any::class.java, Int::class.java, Int::class.java, String::class.java,  Boolean::class.java))
        }
    }

    /**
     * This native_setup takes Object, Int, String and Boolean, with no second Int.
     */
    object Camera_HuaWei_Media_Pad: RBase("android.hardware.Camera") {
        //for build HUAWEI Media Pad
        val native_setup = FunctionField<Void>()
        init {
            applyReflect(Camera_HuaWei_Media_Pad)
            native_setup.map(0, 0, listOf(Any::class.java, Int::class.java, String::class.java, Boolean::class.java))
        }
    }

}
