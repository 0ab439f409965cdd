/*
 * Shows an AuthIndexBean.Data item in dialog_auth_v2 through VipAuthViewModel. Each time showItem
 * runs, the confirm button then pulses with a looping scale animation.
 */
package app.ui.dialog2

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.app.AppCompatActivity
import app.update.callback.DialogCallback
import app.ui.dialog.BaseBindingDialog
import app.util2.isNotNull
import app.util2.isNull
import app.viewmodel.VipAuthViewModel
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import com.dorvitro.mymanager.ui.gradientround.GradientTextView

class AuthDialog(activity: AppCompatActivity) : BaseBindingDialog<VipAuthViewModel>(
    R.layout.dialog_auth_v2,
    VipAuthViewModel::class.java, activity, R.style.dialog) {

    /**
     * Created on first use and reused by later showItem calls.
     */
    private var animation: ScaleAnimation?=null

    fun showItem(
        item: AuthIndexBean.Data,
        listener: DialogCallback? = null,
        cancelable: Boolean = false
    ) {
        show()
        setCancelable(cancelable)
        viewModel.show(item,listener)
        startConfirmAnimation()
    }

    fun startConfirmAnimation() {
        // Any running animation is cleared first, so each open restarts the pulse.
        if (findViewById<GradientTextView>(R.id.tv_confirm)!!.animation.isNotNull()) findViewById<GradientTextView>(
            R.id.tv_confirm
        )!!.clearAnimation()
        // Scales from 1.0 to 1.1 on both axes around a pivot at 70% of the view's width and
        // height.
        if (animation.isNull()) animation =
            ScaleAnimation(
                1.0f,
                1.1f,
                1.0f,
                1.1f,
                Animation.RELATIVE_TO_SELF,
                0.7f,
                Animation.RELATIVE_TO_SELF,
                0.7f
            )
        animation?.duration = 1000
        animation?.fillAfter = true
        // REVERSE with INFINITE repeats makes the button grow for 1000 ms, then shrink for 1000
        // ms, over and over until it is cleared.
        animation?.repeatMode = Animation.REVERSE
        animation?.repeatCount = Animation.INFINITE
        findViewById<GradientTextView>(R.id.tv_confirm)!!.startAnimation(animation)
    }
}
