/*
 * Gives reflective access to AssetManager through a constructor handle and its addAssetPath
 * method, which takes one String and returns an Int.
 */
package reflect.android.content.res

import android.content.res.AssetManager
import reflect.base.ConstructorField
import reflect.base.FunctionField
import reflect.base.RBase

object RAssetManager : RBase("android.content.res.AssetManager") {

    val ctr = ConstructorField<AssetManager>()
    val addAssetPath = FunctionField<Int>()

    init {
        applyReflect(RAssetManager)

        // Only addAssetPath gets an explicit parameter list, and that list holds a single String.
        addAssetPath.map(0, 0, listOf(String::class.java))
    }
}
