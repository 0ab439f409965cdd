/*
 * Wraps an optional AdBallItemBean payload in a BaseBean subclass.
 */
package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

data class HomeAdBean(var data: AdBallItemBean? = null) : BaseBean()
