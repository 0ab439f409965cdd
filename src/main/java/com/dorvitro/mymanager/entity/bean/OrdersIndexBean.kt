/*
 * Carries a nullable Data payload on top of BaseBean, defaulting to null.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class OrdersIndexBean(var data: Data? = null) : BaseBean() {
    /**
     * Every field is nullable and has no default, so each must be passed.
     */
    data class Data(
            var order_type: Int?,
            var up_pay: String?,
            var order_num: String?,
            var pay_money: Int?,
            var pay_status: Int?,
            var create_time: Long?,
            var up: Int?
    )
}
