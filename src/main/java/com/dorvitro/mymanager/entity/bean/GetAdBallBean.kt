/*
 * Response bean whose data is a nullable list of AdBallItemBean entries.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class GetAdBallBean(var data: List<AdBallItemBean>? = null)
    : BaseBean()
