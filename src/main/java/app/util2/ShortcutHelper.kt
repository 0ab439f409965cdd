/*
 * Publishes two dynamic launcher shortcuts, "debugging" and "wx_beauty". Both open MainActivity
 * and differ only in the intent action, "one" or "two". The runtime SDK check makes the call a
 * no-op below API 25, where ShortcutManager does not exist.
 */
package app.util2

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.main.MainActivity

@TargetApi(Build.VERSION_CODES.N_MR1)
object ShortcutHelper {

    fun createShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val app = MyApplication.instance
            val one = Intent(app, MainActivity::class.java)
            one.action = "one"

            val two = Intent(app, MainActivity::class.java)
            two.action = "two"

            val debugging = ShortcutInfo.Builder(app, "debugging").setShortLabel(
                "进入调试页"
            ).setLongLabel(
                "进入调试页"
            ).setIcon(Icon.createWithResource(app, R.mipmap.shortcut_debug_icon)).setIntent(one).build()
            val wx_beauty = ShortcutInfo.Builder(app, "wx_beauty").setShortLabel(
                "进入微信美颜"
            ).setLongLabel(
                "进入微信美颜"
            ).setIcon(Icon.createWithResource(app, R.mipmap.shortcut_wechat_beauty_icon)).setIntent(two).build()
            // Assigning dynamicShortcuts replaces the whole dynamic list, so repeated calls leave
            // exactly these two shortcuts.
            app.getSystemService(ShortcutManager::class.java)
                .dynamicShortcuts = listOf(
                debugging, wx_beauty
            )
        }
    }
}
