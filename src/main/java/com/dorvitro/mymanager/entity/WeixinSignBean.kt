/*
 * Seven nullable strings making up a Weixin pay request, from appid through sign.
 */
package com.dorvitro.mymanager.entity

data class WeixinSignBean(
        var appid: String?,
        var noncestr: String?,
        var packageValue: String?,
        var partnerid: String?,
        var prepayid: String?,
        var timestamp: String?,
        var sign: String?
)
