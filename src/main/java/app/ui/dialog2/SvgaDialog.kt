/*
 * Message dialog with an image or an SVGA animation behind it. showWithBackground fills
 * SpannableViewModel with the content and listener, then picks the background by whether bgUri
 * ends in .svga. SVGA files are decoded from the URL by SVGAParser and played by SvgaCallback;
 * other URIs load into iv_bg through Glide.
 */
package app.ui.dialog2

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.update.callback.DialogCallback
import app.ui.dialog.BaseBindingDialog
import app.viewmodel.SpannableViewModel
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.dorvitro.mymanager.R
import java.net.URL

class SvgaDialog(activity: AppCompatActivity) : BaseBindingDialog<SpannableViewModel>(
    R.layout.dialog_bg_svg,
    SpannableViewModel::class.java, activity, R.style.dialog) {

    private inner class SvgaCallback(val view: SVGAImageView) : SVGAParser.ParseCompletion {
        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
            // loops is set to -1 before the decoded drawable is attached and playback starts.
            view.loops = -1
            view.setImageDrawable(SVGADrawable(svgaVideoEntity))
            view.startAnimation()
        }

        /**
         * A failed decode does nothing, which leaves siv_bg visible but empty.
         */
        override fun onError() {
        }
    }

    fun loadSvg(url: String, view: SVGAImageView) {
        // URL throws MalformedURLException for a string it cannot parse.
        SVGAParser(activity).decodeFromURL(URL(url), SvgaCallback(view))
    }

    fun showWithBackground(bgUri: String, content: String, listener:DialogCallback, cancelable:Boolean){
        show()
        setCancelable(cancelable)
        // Only the content and listener come from the caller; the title and button texts are fixed
        // literals.
        viewModel.show("title",SpannableStringBuilder(content),"confirmText","cancelText",listener)
        findViewById<SVGAImageView>(R.id.siv_bg)!!.visibility = if (bgUri.endsWith(".svga")) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.iv_bg)!!.visibility = if (bgUri.endsWith(".svga")) View.INVISIBLE else View.VISIBLE
        if (bgUri.endsWith(".svga")) {
            loadSvg(bgUri, findViewById(R.id.siv_bg)!!)
            findViewById<SVGAImageView>(R.id.siv_bg)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_bg)!!.visibility = View.INVISIBLE
        } else {
            Glide.with(activity)
                .load(bgUri).into(findViewById<ImageView>(R.id.iv_bg)!!)
        }
    }
}
