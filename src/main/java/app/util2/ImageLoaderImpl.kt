/*
 * Implements the picture selector's ImageEngine on top of Glide, with a lazily created shared
 * instance and a style builder in the companion. Every load method first checks
 * ActivityCompatHelper.assertValidRequest and does nothing when it rejects the context. Plain URL
 * loads go straight into the ImageView, while album covers pass through RoundedBitmapTarget for
 * rounded corners. loadImageBitmap hands the decoded bitmap to a listener through
 * CallbackBitmapTarget. pauseRequests and resumeRequests act on the Glide request manager for the
 * given context.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.interfaces.OnCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.dorvitro.mymanager.R

/**
 * @ Des:图片加载类
 */
class ImageLoaderImpl : ImageEngine {

    /**
     * Decodes at most maxWidth x maxHeight and reports through call: the bitmap on success, null
     * on failure. When the context is rejected, call is never invoked at all.
     */
    fun loadImageBitmap(context: Context, url: String, maxWidth: Int, maxHeight: Int, call: OnCallbackListener<Bitmap>) {
        // Loads are skipped when assertValidRequest rejects the context.
        if (ActivityCompatHelper.assertValidRequest(context)) {
            val load = Glide.with(context)
                .asBitmap()
                .override(maxWidth, maxHeight)
                .load(url)
            load.into(CallbackBitmapTarget(call))
        }
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context).load(url)
            .into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }


    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            // sizeMultiplier(0.5f) scales the 180 x 180 override, so Glide decodes at about 90 x
            // 90 before centerCrop. The placeholder shows until the bitmap arrives.
            val load = Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.sy_sq_bg_aag)
            load.into(RoundedBitmapTarget(context, imageView))
        }
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Grid cells are decoded at 200 x 200 and centre-cropped to fill the view.
        Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(R.drawable.sy_sq_bg_aag)
            .into(imageView)
    }



    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    companion object ImageLoaderHolder {
        private var instance: ImageLoaderImpl? = null
        /**
         * Creates the shared instance on the first call, using double-checked locking on the class
         * object; later calls return that same object.
         */
        fun getInstance(): ImageLoaderImpl? {
            if (instance == null) {
                synchronized(ImageLoaderImpl::class.java) { if (instance == null) instance = ImageLoaderImpl() }
            }
            return instance
        }
        /**
         * Builds a new PictureSelectorStyle on each call from three sub-styles. Colour values are
         * resolved against mActivity when this runs, so they are fixed in the returned object.
         */
        fun createPictureStyle(mActivity: Activity): PictureSelectorStyle {
            val mTitleBarStyle = TitleBarStyle().apply {
                setTitleBackgroundColor(ContextCompat.getColor(mActivity, R.color.app_sea))
                setTitleDrawableRightResource(2131689550)
                setTitleLeftBackResource(2131689527)
                setTitleDrawableRightResource(2131232012)
                setTitleTextColor(ContextCompat.getColor(mActivity, 2131099937))
                setTitleCancelTextColor(ContextCompat.getColor(mActivity, 2131099924))
                setDisplayTitleBarLine(true)
            }
            val bottomNavBarStyle: BottomNavBarStyle = BottomNavBarStyle().apply {
                setBottomNarBarBackgroundColor(getColorCompat(2131099725))
                setBottomPreviewSelectTextColor(ContextCompat.getColor(mActivity, 2131099924))
                setBottomPreviewNormalTextColor(ContextCompat.getColor(mActivity, 2131099930))
                setBottomPreviewSelectTextColor(ContextCompat.getColor(mActivity, 2131099946))
                setCompleteCountTips(false)
                setBottomEditorTextColor(ContextCompat.getColor(mActivity, 2131099924))
                setBottomOriginalTextColor(ContextCompat.getColor(mActivity, 2131099924))
            }

            val selectMainStyle: SelectMainStyle = SelectMainStyle().apply {
                setStatusBarColor(ContextCompat.getColor(mActivity, R.color.app_sea))
                setDarkStatusBarBlack(true)
                setSelectNormalTextColor(ContextCompat.getColor(mActivity, 2131099930))
                setSelectTextColor(ContextCompat.getColor(mActivity, 2131099946))
                setPreviewSelectBackground(R.drawable.select)
                setSelectBackground(R.drawable.sec)
                setSelectText(getStringRes(2131886816))
                setMainListBackgroundColor(ContextCompat.getColor(mActivity, R.color.app_sea))
            }

            val selectInfo = PictureSelectorStyle()

            selectInfo.setTitleBarStyle(mTitleBarStyle)
            selectInfo.setBottomBarStyle(bottomNavBarStyle)
            selectInfo.setSelectMainStyle(selectMainStyle)
            return selectInfo
        }
    }

    /**
     * 图片加载-圆角
     */
    class RoundedBitmapTarget(private val context: Context, private val imageView: ImageView) :
        BitmapImageViewTarget(imageView) {
        /**
         * Replaces the default setResource so the bitmap is shown as a RoundedBitmapDrawable with
         * corner radius 8 instead of as a plain bitmap.
         */
        override fun setResource(resource: Bitmap?) {
            val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
            roundedBitmapDrawable.cornerRadius = 8f
            imageView.setImageDrawable(roundedBitmapDrawable)
        }
    }
    /**
     * Adapts a Glide target to OnCallbackListener: success delivers the bitmap, failure delivers
     * null, and clearing does nothing. A null callback turns every event into a no-op.
     */
    class CallbackBitmapTarget( private val callback: OnCallbackListener<Bitmap>? )  : CustomTarget<Bitmap>()   {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callback?.onCall(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback?.onCall(null)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

}
