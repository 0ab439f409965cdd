package com.dorvitro.mymanager.entity.bean

/**
 * Every field has a default, so a missing key leaves type and status at 1, day_times at 0 and
 * appid empty rather than failing.
 */
data class AdBallItemBean(
    var id: Int? = null,
    var name: String? = null,  //闪屏名称

    var type: Int? = 1,    //出现类型：1用户点击左上角图标，2用户下载时
    var status: Int? = 1,    //是否启用 1=启用，2=关闭

   var day_times:Int = 0,     //一天最多出现数量

    var sort: Int? = null,    //排序号，小的在前，大的在后
    var img_url: String? = null,  //图片链接
    var jump_url: String? = null,  //图片跳转链接（广告图点击跳转页面）

    var index_img_url: String? = null,  //首页淡的图片链接

    var vip:Int? = 0,
    var appid: String = "",
    var content :String? =null,//标题
    var color :String? =null,//标题颜色
    var background_img :String? =null,//背景图片
) : java.io.Serializable
