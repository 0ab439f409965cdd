/*
 * Response bean whose optional Data holds a status code and content string.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class ShareInfoBean(var data: Data? = null) : BaseBean() {

    data class Data(
        var status: Int?,
        var content: String?
    )
}
