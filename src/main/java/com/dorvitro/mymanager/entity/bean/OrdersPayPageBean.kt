/*
 * Wraps a nullable Data payload whose single content string also defaults to null.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class OrdersPayPageBean(var data: Data? = null) : BaseBean() {
    data class Data(
            var content: String? = null
    )
}
