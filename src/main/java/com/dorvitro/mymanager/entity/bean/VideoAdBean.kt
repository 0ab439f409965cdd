package com.dorvitro.mymanager.entity.bean

import com.dorvitro.mymanager.entity.BaseBean

/**
 * 视频广告; no field of the payload is read in the app, so only code and msg are kept.
 */
class VideoAdBean : BaseBean()
