/*
 * Minimal web bridge whose two methods both finish the host activity, so a page can close it under
 * either name.
 */
package com.dorvitro.mymanager.utils

import android.webkit.JavascriptInterface

import androidx.appcompat.app.AppCompatActivity

class JsInterfaceForBack(activity: AppCompatActivity) {

    private var mActivity: AppCompatActivity? = activity

    /**
     * 关闭弹窗
     */
    @JavascriptInterface
    fun getClose() {
        mActivity?.finish()
    }

    @JavascriptInterface
    fun finishActivity() {
        mActivity?.finish()
    }
}
