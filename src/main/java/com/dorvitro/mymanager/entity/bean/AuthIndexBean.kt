/*
 * Wraps an account response and works out the membership level and expiry from it. getIsVip may
 * promote an experience user to level 3 and save that through UserSession, and getEndTime reads
 * that level, so calling getIsVip first changes the expiry it returns.
 */
package com.dorvitro.mymanager.entity.bean

import app.util2.UserSession
import com.dorvitro.mymanager.entity.BaseBean
import com.dorvitro.mymanager.entity.ItemTopUpBean

data class AuthIndexBean(var data: Data? = null)
    : BaseBean() {
    data class Data(
        var id: Long? = 0,
        var nick_name: String?,
        var is_vip: Int? = 0,
        var end_time: Long?,
        var vip_times: String?,
        var data_info: List<ItemTopUpBean>?,
        var svip: Int? = 0,
        var vip_day: Int? = 0,
        var ad_type: Int? = 0,
        var experience_vip_time: Long? = 0,
        var is_experience: Int? = 0,
        var experience_vip_num: Int? = 0,
    )

    /**
     * 获取过期时间
     */
    fun getEndTime(_data: Data): Long? {
        /**
         * Level 3 is read as an experience membership, whose expiry is experience_vip_time rather
         * than end_time.
         */
        return if (_data.is_vip != null && _data.is_vip == 3) {
            _data.experience_vip_time
        } else {
            _data.end_time
        }
    }

    /**
     * 获取是否是VIP
     */
    fun getIsVip(): Int? {
        return if (data == null) {
            0
        } else {
            // Unless is_experience is exactly 1, the stored level is returned as is, possibly
            // null.
            if (data?.is_experience == null || data?.is_experience != 1) {
                data?.is_vip
            } else {
                // Only an unset level is promoted. For example, is_vip 0 with is_experience 1
                // becomes 3, while a paid level is kept.
                if (data?.is_vip == null || data?.is_vip == 0) {
                    UserSession.saveVipInfo(3, 1)
                    data?.is_vip = 3
                    data?.end_time = data?.experience_vip_time
                }
                data?.is_vip
            }
        }
    }
}
