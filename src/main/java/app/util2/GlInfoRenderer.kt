/*
 * Captures the GPU renderer and vendor strings when a GLSurfaceView using this renderer creates
 * its surface, and keeps them in companion properties that DeviceInfoHelper.buildDeviceInfo reads.
 * Both stay empty strings until onSurfaceCreated runs with a non-null GL10, and only this class
 * can set them.
 */
package app.util2

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GlInfoRenderer : GLSurfaceView.Renderer {

    override fun onSurfaceCreated(unused: GL10?, unusedW: EGLConfig?) {
        if (unused != null) {
            // 获取 GPU 信息
            renderer = unused.glGetString(GL10.GL_RENDERER)
            vendor = unused.glGetString(GL10.GL_VENDOR)
            // 获取支持的 OpenGL ES 扩展列表
            val extensions = unused.glGetString(GL10.GL_EXTENSIONS)
            // 获取当前 OpenGL ES 版本
            val version = unused.glGetString(GL10.GL_VERSION)
        }
    }

    override fun onSurfaceChanged(unused: GL10?, width: Int, height: Int) {
    }

    override fun onDrawFrame(unused: GL10?) {
    }
    companion object GlInfoHolder {
        var renderer = ""
            private set
        var vendor = ""
            private set
    }
}
