/*
 * Two-page banner dialog. The first button tap moves from page 0 to page 1, and a tap on page 1
 * closes the dialog and calls the stored listener's onConfirm. A page-change listener keeps the
 * button label in step with the current page. showWithListener stores the listener, then shows the
 * dialog and makes it cancelable.
 */
package app.ui.dialog2

import androidx.appcompat.app.AppCompatActivity
import app.update.callback.DialogCallback
import app.ui.dialog.BaseBindingDialog
import app.viewmodel.SimpleViewModel
import app.widget.banner.TagBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.ui.gradientround.GradientTextView

class BannerDialog(activity:AppCompatActivity) : BaseBindingDialog<SimpleViewModel>(
    R.layout.dialog_banner,
    SimpleViewModel::class.java, activity, R.style.dialog) {

    /**
     * Read only when the button is tapped on page 1; when it is null, the tap just dismisses the
     * dialog.
     */
    var listener:DialogCallback?=null

    fun showWithListener(listener:DialogCallback?){
        this.listener = listener

        show()
        setCancelable(true)
    }

    override fun onSetupViews() {
        // The list 1, 2 gives the banner exactly two pages, indices 0 and 1.
        findViewById<Banner<Int, TagBannerAdapter>>(R.id.banner)!!.setAdapter(TagBannerAdapter(activity, listOf(1, 2)))
        findViewById<Banner<Int, TagBannerAdapter>>(R.id.banner)!!.setIndicator(RectangleIndicator(activity))
        findViewById<Banner<Int, TagBannerAdapter>>(R.id.banner)!!.addOnPageChangeListener(object :
            OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Page 1 gets the final action label, and any other page gets the next-step label.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    findViewById<GradientTextView>(R.id.tv_btn)!!.text = "登录微信"
                } else {
                    findViewById<GradientTextView>(R.id.tv_btn)!!.text = "下一步"
                }
            }
        })
        findViewById<GradientTextView>(R.id.tv_btn)!!.setOnClickListener {
            // Any other index falls through with no action.
            when (findViewById<Banner<Int, TagBannerAdapter>>(R.id.banner)!!.currentItem) {
                0 -> {
                    findViewById<Banner<Int, TagBannerAdapter>>(R.id.banner)!!.setCurrentItem(1)
                }

                1 -> {
                    dismiss()
                    listener?.onConfirm()
                }
            }
        }
    }
}
