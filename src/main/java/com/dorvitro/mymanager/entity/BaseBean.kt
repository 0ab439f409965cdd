/*
 * Shared nullable code and msg fields; Serializable lets subclasses be written as objects.
 */
package com.dorvitro.mymanager.entity

import java.io.Serializable

open class BaseBean(
    var code: Int? = null,
    var msg: String? = null
) : Serializable
