/*
 * Exposes private ShortcutInfo fields as ObjectFields: the package name, the icon, the intents and
 * their persistable extras. applyReflect is the only setup step, with no per-field mapping.
 */
package reflect.android.content.pm

import android.content.Intent
import android.graphics.drawable.Icon
import android.os.PersistableBundle

import reflect.base.ObjectField
import reflect.base.RBase

object RShortcutInfo : RBase("android.content.pm.ShortcutInfo") {
    val mPackageName = ObjectField<String>()

    val mIcon = ObjectField<Icon>()

    val mIntents = ObjectField<Array<Intent>>()

    val mIntentPersistableExtrases = ObjectField<Array<PersistableBundle>>()

    init {
        applyReflect(this)
    }

}
