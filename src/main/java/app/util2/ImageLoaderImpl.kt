package app.util2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.dorvitro.mymanager.R
import e.i.c.p.e_2
import g.b.a.b
import g.m.a.a.l.d
import g.m.a.a.v.a
import g.m.a.a.x.c

/**
 * @ Des:图片加载类
 */
class ImageLoaderImpl : d {

    override fun d(context: Context, url: String, maxWidth: Int, maxHeight: Int, call: g.m.a.a.o.c<Bitmap>) {
        // Loads are skipped when c.a rejects the context.
        if (c.a(context)) {
            val load = b.u(context)
                .f()
                .R(maxWidth, maxHeight)
                .B0(url)
            load.u0(CallbackBitmapTarget(call))
        }
    }

    override fun b(context: Context, url: String, imageView: ImageView) {
        if (!c.a(context)) {
            return
        }
        b.u(context).q(url)
            .x0(imageView)
    }


    override fun e(context: Context, url: String, imageView: ImageView) {
        if (c.a(context)) {
            val load = b.u(context)
                .f()
                .B0(url)
                .R(180, 180)
                .c()
                .d0(0.5f)
                .W(R.drawable.sy_sq_bg_aag)
            load.u0(RoundedBitmapTarget(context, imageView))
        }
    }

    override fun f(context: Context, url: String, imageView: ImageView) {
        if (!c.a(context)) {
            return
        }
        b.u(context).q(url).R(200, 200).c().W(R.drawable.sy_sq_bg_aag)
            .x0(imageView)
    }



    override fun a(context: Context) {
        b.u(context).t()
    }

    override fun c(context: Context) {
        b.u(context).u()
    }

    companion object ImageLoaderHolder {
        private var instance: ImageLoaderImpl? = null
        fun getInstance(): ImageLoaderImpl? {
            if (instance == null) {
                // Double-checked creation, so only one instance is made even with concurrent first
                // calls.
                synchronized(ImageLoaderImpl::class.java) { if (instance == null) instance = ImageLoaderImpl() }
            }
            return instance
        }
        /**
         * Builds the picker style from title bar, bottom bar and main selection styles. The
         * repeated setters on one style keep the last value passed.
         */
        fun createPictureStyle(mActivity: Activity): a {
            val mTitleBarStyle = TitleBarStyle().apply {
                H(e.i.b.a.b(mActivity, R.color.app_sea))
                K(2131689550)
                J(2131689527)
                K(2131232012)
                L(e.i.b.a.b(mActivity, 2131099937))
                I(e.i.b.a.b(mActivity, 2131099924))
                F(true)
            }
            val bottomNavBarStyle: BottomNavBarStyle = BottomNavBarStyle().apply {
                G(getColorCompat(2131099725))
                J(e.i.b.a.b(mActivity, 2131099924))
                I(e.i.b.a.b(mActivity, 2131099930))
                J(e.i.b.a.b(mActivity, 2131099946))
                K(false)
                F(e.i.b.a.b(mActivity, 2131099924))
                H(e.i.b.a.b(mActivity, 2131099924))
            }

            val selectMainStyle: SelectMainStyle = SelectMainStyle().apply {
                q0(e.i.b.a.b(mActivity, R.color.app_sea))
                j0(true)
                n0(e.i.b.a.b(mActivity, 2131099930))
                p0(e.i.b.a.b(mActivity, 2131099946))
                l0(R.drawable.select)
                m0(R.drawable.sec)
                o0(getStringRes(2131886816))
                k0(e.i.b.a.b(mActivity, R.color.app_sea))
            }

            val selectInfo = a()

            selectInfo.h(mTitleBarStyle)
            selectInfo.f(bottomNavBarStyle)
            selectInfo.g(selectMainStyle)
            return selectInfo
        }
    }

    /**
     * 图片加载-圆角
     */
    class RoundedBitmapTarget(private val context: Context, private val imageView: ImageView) :
        g.b.a.q.l.b(imageView) {
        override fun o(resource: Bitmap?) {
            val roundedBitmapDrawable = e_2.a(context.resources, resource)
            // Corner radius in pixels on the rounded drawable.
            roundedBitmapDrawable.e(8f)
            imageView.setImageDrawable(roundedBitmapDrawable)
        }
    }
    class CallbackBitmapTarget( private val callback: g.m.a.a.o.c<Bitmap>? )  : g.b.a.q.l.c<Bitmap>()   {

        override fun b(resource: Bitmap, transition: g.b.a.q.m.b<in Bitmap>?) {
            callback?.a(resource)
        }

        /**
         * A failed load still reaches the callback, with null instead of a bitmap.
         */
        override fun e(errorDrawable: Drawable?) {
            callback?.a(null)
        }

        /**
         * Nothing to clear, because this target holds no view.
         */
        override fun i(placeholder: Drawable?) {
        }
    }

}
