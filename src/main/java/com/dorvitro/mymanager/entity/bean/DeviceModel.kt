/*
 * Response bean carrying a device's model and brand, each held in two nullable fields:
 * model_name/model and brand_name/brand.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class DeviceModel(var data: Data? = null)
    : BaseBean() {
    data class Data(
        var model_name: String? = null,
        var model: String? = null,
        var brand_name: String? = null,
        var brand: String? = null
    )
}
