/*
 * Decides whether beauty items are unlocked and applies the saved beauty configuration to a
 * BeautyApplier. An item counts as unlocked when the user's VIP type is above zero, or when a
 * stored Boolean flag, named by a photo or video prefix plus the item's key, is true.
 * applyBeautyConfig reads the saved whole makeup, sticker and hairdress selections and applies
 * those that pass these checks. A locked selection is written back as index 0, so later loads
 * start from the default.
 */
package app.util2

import app.beauty.config.BeautyHelper
import app.beauty.makeup.LightMakeupCombination
import app.beauty.makeup.LightMakeupRepository
import app.beauty.storage.BeautyInfoStore
import app.checksum.BeautyApplier

import com.norvivik.wechatbeauty.faceunity.entity.Effect
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem
import com.dorvitro.mymanager.MyApplication

object BeautyEffectManager {
    // Whether the effect was unlocked by an ad, keyed by its icon id
    fun isEffectUnlocked(effect: Effect?, functionType: Int): Boolean {
        // A VIP type above zero bypasses the flag; a null VIP type counts as zero.
        if ((UserSession.getVipType() ?: 0) > 0) return true
        return try {
            var prefix = "PHOTO_AD_"
            if (functionType != 0) {
                prefix = "VIDEO_AD_"
            }
            // Any functionType other than 0 uses the video prefix, e.g. 2 gives VIDEO_AD_. A null
            // effect throws from the !! and is caught, so it reads as locked.
            UserSession.get2(prefix + effect!!.iconId, false) == true
        } catch (e: Exception) {
            false
        }
    }

    fun isStickerUnlocked(beautyInfoStore: BeautyInfoStore, functionType: Int): Boolean {
        val makeup = beautyInfoStore.getMakeup(MyApplication.instance)
        // Checks the saved sticker at its stored index, keyed by its icon id.
        return isEffectUnlocked(makeup.effects?.get(makeup.index), functionType)
    }

    fun isMakeupUnlocked(item: LightMakeupCombination?, functionType: Int): Boolean {
        if ((UserSession.getVipType() ?: 0) > 0) return true
        return try {
            var prefix = "PHOTO_AD_"
            if (functionType != 0) {
                prefix = "VIDEO_AD_"
            }
            UserSession.get2(prefix + item!!.getIconId(), false) == true
        } catch (e: Exception) {
            false
        }
    }

    fun isMakeupConfigUnlocked(beautyInfoStore: BeautyInfoStore, functionType: Int): Boolean {
        val beauty = beautyInfoStore.getWholeMakeUpBeauty(MyApplication.instance)
        // The lock check indexes BeautyHelper's combination list, while applyBeautyConfig applies
        // the combination at the same index from LightMakeupRepository.
        val combination = BeautyHelper.getLightMakeupCombinations()[beauty.selectedIndex]
        return isMakeupUnlocked(combination, functionType)
    }

    fun applyBeautyConfig(beauty: BeautyApplier?, functionType: Int) {
        if (beauty == null) return

        // Both layers are cleared first, so anything not re-applied below stays off.
        beauty.resetMakeup()
        beauty.resetSticker()
        val beautyHelper = BeautyHelper.getInfoStore()
        val application = MyApplication.instance

        // 1. Apply Whole Makeup
        val wholeBeauty = beautyHelper.getWholeMakeUpBeauty(application)
        if (wholeBeauty != null) {
            // VIP users get the saved combination at any index, including 0.
            if((UserSession.getVipType() ?: 0) > 0){
                val combination =
                    LightMakeupRepository.getCombinations(true)[wholeBeauty.selectedIndex]
                combination.getMakeupItems()?.let { beauty.applyMakeup(it) }
            }else{
                // For other users, index 0 is left as it is; a higher index that is locked clears
                // the makeup and saves index 0.
                if (wholeBeauty.selectedIndex > 0) {
                    if (isMakeupConfigUnlocked(beautyHelper, functionType)) {
                        val combination =
                            LightMakeupRepository.getCombinations(true)[wholeBeauty.selectedIndex]
                        combination.getMakeupItems()?.let { beauty.applyMakeup(it) }
                    } else {
                        // Locked makeup is cleared and the saved selection reset
                        beauty.applyMakeup(null as List<LightMakeupItem>?)
                        wholeBeauty.selectedIndex = 0
                        beautyHelper.saveWholeMakeUpBeauty(application, wholeBeauty)
                    }
                }
            }
        }

        // 2. Apply Stickers (Effects)
        val makeup = beautyHelper.getMakeup(application)
        val effect = makeup.effects?.get(makeup.index)

        // Stickers use the remark key, whereas the hairdress check below uses the hair effect's
        // icon id.
        val isUnlocked = isEffectAdUnlocked(effect, functionType)

        // A locked VIP sticker resets the saved selection
        if ((UserSession.getVipType() ?: 0) <= 0 && !isUnlocked) {
            // A locked sticker marked "1" has its index reset and saved, and the next block then
            // skips it. A sticker marked "0" is applied whether or not its flag is set.
            if (effect?.isVip == "1") {
                makeup.index = 0
                beautyHelper.saveMakeup(application, makeup)
            }
        }

        if((UserSession.getVipType() ?: 0) <= 0){
            if (effect?.isVip == "0" || isUnlocked) {
                beauty.applySticker(effect)
            }
        }else{
            beauty.applySticker(effect)
        }

        // 3. Apply Hairdres
        val hairdresBeauty = BeautyHelper.loadHairdress(application, BeautyHelper.getHairKey(application), BeautyHelper.getHairdressKey(), beautyHelper)
        val itemInfo = hairdresBeauty?.items?.get(hairdresBeauty.selectedIndex)
        if((UserSession.getVipType() ?: 0) > 0){
            beauty.applyHairdress(itemInfo?.type!!, itemInfo.index, itemInfo.value)
        }else{
            // Item n is row n of the hair list, whose row 0 is the "none" entry.
            val stickerUnlocked = isEffectUnlocked(BeautyHelper.getHairKey(application).getOrNull(hairdresBeauty.selectedIndex), functionType)
            // Only a non-zero row that is unlocked is applied; a locked row, whatever its index,
            // is reset to 0 and saved.
            if (hairdresBeauty.selectedIndex > 0 && stickerUnlocked) {
                beauty.applyHairdress(itemInfo?.type!!, itemInfo.index, itemInfo.value)
            } else if (!stickerUnlocked) {
                hairdresBeauty.selectedIndex = 0
                beautyHelper.saveHairdresBeauty(application, hairdresBeauty)
            }
        }
    }

    // Whether the effect was unlocked by an ad, keyed by its remark
    fun isEffectAdUnlocked(effect: Effect?, functionType: Int): Boolean {
        // Same check as isEffectUnlocked, but keyed by remark instead of icon id, so the two
        // checks can give different answers for the same effect.
        if ((UserSession.getVipType() ?: 0) > 0) return true
        return try {
            var prefix = "PHOTO_AD_"
            if (functionType != 0) {
                prefix = "VIDEO_AD_"
            }
            UserSession.get2(prefix + effect!!.remark, false) == true
        } catch (e: Exception) {
            false
        }
    }

    fun getAdKeyPrefix(functionType: Int): String {
        // Gives the same prefixes the unlock checks build inline: 0 gives PHOTO_AD_, and any other
        // value gives VIDEO_AD_.
        return if (functionType == 0) "PHOTO_AD_" else "VIDEO_AD_"
    }
}
