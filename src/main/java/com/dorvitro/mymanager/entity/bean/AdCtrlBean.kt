/*
 * Response bean whose nested data holds an integer ad display flag, defaulting to 0.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean
import java.io.Serializable

data class AdCtrlBean(
    var data: Data? = null
) : BaseBean() {
    data class Data(
        var isShowAd:Int = 0
    ) : Serializable
}
