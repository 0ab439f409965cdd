/*
 * Wraps a nullable Data payload carrying is_report and type as nullable integers.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class QueryBean(var data: Data? = null) : BaseBean() {

    data class Data(
            var is_report: Int?,
            var type: Int?
    )

}
