package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

/**
 * 闪传配置; no field of the payload is read in the app, so only code and msg are kept.
 */
class WxConfigBean : BaseBean()
