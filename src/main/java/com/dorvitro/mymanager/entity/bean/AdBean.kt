/*
 * Holds one ad response on top of BaseBean, with the placement details in a nested Serializable
 * Data record that callers read after the response is parsed.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

/**
 * Data defaults to null, so a caller must null-check it before reading any ad fields.
 */
data class AdBean(

    var data: AdBean.Data? = null
):BaseBean() {
    /**
     * show_time, width, height and jump_url have no defaults and must be passed when constructing
     * Data. The other fields default to empty strings or zero, with ad_id defaulting to "0".
     */
    data class Data(
        var id: Long = 0L,              //广告位id，用于曝光和点击的时候提交给后台

        var show: Int =0,             //是否显示广告： 1-是 2-否
        var appid: String = "",

        var show_time: Int?,           //多久显示一个广告

        var webUrl: String = "",    //大图广告跳转链接

        var device_id: String = "",           //设备id
        var ad_id: String = "0",              //广告id（广告平台返回的广告id）
        var imp_id: String = "",              //广告位id
        var impTrackingUrls: String = "",            //曝光监控地址（广告平台返回的曝光监控地址）
        var clickTrackingUrls: String = "",            //点击监控地址（广告平台返回的点击监控地址）
        var width: Int?,               //大图广告位宽度像素
        var height: Int?,              //大图广告位高度像素
        var backgroundImage: String = "",           //白色背景url（可能没有此字段）
        var imageType: String = "",                //大图广告类型，可能值：jpg,png,jpeg等
        var linkUrl: String = "",                //大图广告图片 地址
        var dataInfo: String = "",                //大图广告图片 Gif广告信息
        var source_url: String = "",                //广告跳转指定渠道详情页地址
        var jump_url:String? //跳转地址
    ) : java.io.Serializable

}
