/*
 * Wraps a nullable Data payload holding order_num, money, pay_mode, a string ali_data and a
 * WeixinSignBean weixin_data.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean
import com.dorvitro.mymanager.entity.WeixinSignBean

data class OrdersPayBean(var data: Data? = null) : BaseBean() {
    data class Data(
            var order_num: String?,
            var money: Int?,
            var pay_mode: Int?,
            var ali_data: String?,
            var weixin_data: WeixinSignBean?
    )
}
