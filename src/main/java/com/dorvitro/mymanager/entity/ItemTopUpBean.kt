/*
 * Holds one top-up option: type, new and old amounts, description, end time.
 */
package com.dorvitro.mymanager.entity

data class ItemTopUpBean(
        var type: Int?,
        var new_money: Int?,
        var old_money: Int?,
        var desc: String?,
        var end_time: Long?
)
