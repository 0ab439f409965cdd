/*
 * Keeps login and membership state in Hawk storage under fixed string keys: save methods write
 * values and get methods read them back. The VIP flags are also mirrored into PrefsUtils
 * preferences. getMachineCode returns null until saveMachineCode has stored a device ID.
 */
package app.util2

import com.orhanobut.hawk.Hawk
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.blankj.utilcode.util.StringUtils
import app.camera.beauty.util.PrefsUtils

object UserSession {

    fun saveToken(string: String) {
        Hawk.put("key_token", string)
    }

    fun getToken(): String {
        val token = Hawk.get<String?>("key_token")
        // A missing token and an empty one both come back as "".
        return if (token.isNullOrEmpty()) "" else token
    }

    fun getVipType(): Int? {
        // -100 is returned when no VIP type has been saved.
        return get2("key_vip_type", -100)
    }

    fun save(key: String, value: Any?) {
        Hawk.put(key, value)
    }

    fun <T> get2(key: String, defaultValue: T?): T?=  Hawk.get(key, defaultValue)

    fun <T> get3(key: String): T?=  Hawk.get(key)


    fun isVip(): Boolean {
        // Needs a VIP type above 0 and the stored svip flag true. A missing type reads as -100 and
        // a null one as 0, so both give false.
        if (getVipType()?:0 > 0) {
            if (get2("key_svip", false) == true) {
                return true
            }
        }
        return false
    }

    /**
     * Only svip == 1 counts as super VIP. vipType must not be null: the !! throws after both Hawk
     * writes have run, leaving PrefsUtils unchanged.
     */
    fun saveVipInfo(vipType: Int?, svip: Int?) {
        Hawk.put("key_vip_type", vipType)
        Hawk.put("key_svip", svip == 1)

        PrefsUtils.putBoolean(MyApplication.instance, "isVip", vipType!! > 0)
        PrefsUtils.putBoolean(MyApplication.instance, "isSVip", svip == 1)

    }

    fun saveLoginPhone(phone: String?) {
        Hawk.put("login_phone", phone)
    }
     fun getLoginPhone(): String? {
        return  get3<String?>("login_phone")
    }

    fun saveMachineCode() {
        Hawk.put("key_machine_code", DeviceInfo.getDeviceId(MyApplication.instance))

    }

    fun getMachineCode(): String? {
        return get3<String?>("key_machine_code")
    }


    fun getLoginPhoneOrHint(): String? {
        val loginPhone = getLoginPhone()
        return if (loginPhone.isNullOrEmpty()) {
            StringUtils.getString(R.string.click_login)
        } else loginPhone
    }

    /**
     * Writes empty strings rather than deleting the keys. getToken and getLoginPhoneOrHint treat
     * "" the same as a missing value.
     */
    fun clearSession(){
        saveLoginPhone("")
        saveToken("")
    }

}
