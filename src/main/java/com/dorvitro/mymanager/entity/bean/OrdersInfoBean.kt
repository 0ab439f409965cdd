/*
 * Wraps a nullable Data payload with an order's order_num, pay_money, pay_status and create_time.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class OrdersInfoBean(var data: Data? = null) : BaseBean() {
    data class Data(
            var order_num: String?,
            var pay_money: Int?,
            var pay_status: Int?,
            var create_time: Long?
    )
}
