/*
 * User response bean; getIsVip rewrites the experience case in place, setting is_vip to 3 and
 * end_time, and saves this to UserSession. Afterwards getEndTime on the same Data yields
 * experience_vip_time.
 */
package com.dorvitro.mymanager.entity.bean

import app.util2.UserSession
import com.dorvitro.mymanager.entity.BaseBean

data class UserDataBean(var data: Data? = null) : BaseBean() {

    //体验中且 is_vip 为 0 或为空时，按 is_vip = 3 处理，并以体验到期时间作为 end_time
    fun getIsVip(): Int? {
        // A missing data object returns 0, not null.
        if (data == null) return 0
        if (data?.is_experience==1){
            // A non-zero, non-null is_vip wins; for example, is_experience 1 with is_vip 2 returns
            // 2 unchanged.
            if (data?.is_vip!=0){
                if (data?.is_vip!=null) return data?.is_vip
            }
            // This getter persists the VIP info as a side effect.
            UserSession.saveVipInfo(3, 1)
            data?.is_vip = 3
            data?.end_time = data?.experience_vip_time
            return data?.is_vip
        }
        return data?.is_vip
    }

    //is_vip 为 3 时取 experience_vip_time 字段，否则取 end_time 字段。
    fun getEndTime(_data:Data): Long? {
        // For example, is_vip 3 with experience_vip_time 500 returns 500, whatever end_time holds.
        if (_data?.is_vip==3) return _data?.experience_vip_time
        return _data?.end_time
    }

    data class Data(
        var uid: String? = null,
        var nickname: String? = null,
        var phone: String? = null,
        var is_vip: Int? = 0,
        var end_time: Long? = null,
        var token: String? = null,
        var is_new: Int? = 0,
        var dataInfo: DataInfoBean? = null,
        var login: Int = 1,
        var status: Int = 0,
        var logout_time: Long = 0,
        var permission: Int = 0,
        var svip: Int = 0,
        var bind_text: String? = null,
        var is_experience: Int? = 0,
        var experience_vip_time: Long? = 0,
        var experience_vip_num: Int? = 0
    )
    data class DataInfoBean(
        var courseUrl: String? = null
    )
}
