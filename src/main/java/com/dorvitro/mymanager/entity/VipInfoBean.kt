/*
 * Holds two nullable contact strings, qq and wx, with no defaults.
 */
package com.dorvitro.mymanager.entity

data class VipInfoBean(
        var qq: String?,
        var wx: String?
)
