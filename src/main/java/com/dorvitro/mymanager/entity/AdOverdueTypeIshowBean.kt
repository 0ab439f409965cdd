/*
 * Flags for ad expiry stages: seven, three or one day left, or expired.
 */
package com.dorvitro.mymanager.entity

data class AdOverdueTypeIshowBean(
    var day_seven: Boolean? = false,//7
    var day_three: Boolean? = false,//3
    var day_one: Boolean? = false,//1
    var expired: Boolean? = false//已过期
)
