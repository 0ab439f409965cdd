package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean
import java.io.Serializable

/**
 * 版本信息; data stays null when the response carries no update.
 */
data class VersionIndexBean(var data: Data? = null) : BaseBean() {
    data class Data(
        var desc: String? = null,        //更新说明
        var forcedupdate: Int? = 0,      //1=强制更新
        var download: String? = null     //安装包下载地址
    ) : Serializable
}
