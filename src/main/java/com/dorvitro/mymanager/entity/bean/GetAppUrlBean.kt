/*
 * Response bean whose nested data carries a single nullable url string.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

/**
 * 获取app官网下载地址
 */
data class GetAppUrlBean(var data: Data? = null)
    : BaseBean() {
    data class Data(var url: String? = null)
}
