/*
 * Loading indicator dialog built on loadingTheme and view_loading_dialog, optionally full screen,
 * with the status bar tinted colorAccent.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.dorvitro.mymanager.R
import app.util2.getColorCompat

class LoadingDialog(context: Context, private val fullScreen : Boolean = false)
    : AppCompatDialog(context, R.style.loadingTheme)
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing FLAG_FULLSCREEN as both value and mask turns on only that flag and leaves other
        // window flags unchanged.
        if (this.fullScreen){
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        window?.statusBarColor = getColorCompat(R.color.colorAccent)

        setContentView(R.layout.view_loading_dialog)
        setCancelable(false)
        setCanceledOnTouchOutside(true)
    }
}
