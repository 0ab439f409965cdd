/*
 * Response bean carrying a nullable StickerItem list as its data.
 */
package com.dorvitro.mymanager.entity.bean

import com.norvivik.wechatbeauty.faceunity.entity.StickerItem
import com.dorvitro.mymanager.entity.BaseBean

data class StickerListBean(var data: List<StickerItem>? = null)  : BaseBean()
