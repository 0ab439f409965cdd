package app.ads.config

import app.util2.UserSession

/**
 * The ad switch: when on, ads may show on every screen, the beauty and camera screens included.
 * Stored under "key_ad_switch"; off until something turns it on.
 */
object AdSwitch {
    fun isOn(): Boolean = UserSession.get2("key_ad_switch", false) == true
}
