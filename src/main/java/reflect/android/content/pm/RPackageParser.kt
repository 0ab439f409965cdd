/*
 * Reflects PackageParser: its constructor, package parsing, certificate collection, and the
 * protectedBroadcasts list of the nested Package class. Each callable gets two signature entries,
 * split by the leading number pairs.
 */
package reflect.android.content.pm

import android.content.pm.PackageParser
import android.util.DisplayMetrics

import java.io.File

import reflect.base.ConstructorField
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RPackageParser : RBase("android.content.pm.PackageParser") {

    val collectCertificates = FunctionField<Void>()

    val ctr = ConstructorField<PackageParser>()

    val parsePackage = FunctionField<PackageParser.Package>()

    init {
        applyReflect(this)
        // The second parameter of collectCertificates changes from int to boolean across the 27/28
        // split. The Package type is named by string as the nested-class name
        // PackageParser$Package.
        collectCertificates
            .mapString(0, 27, listOf("android.content.pm.PackageParser\$Package", "int"))
            .mapString(28, 0, listOf("android.content.pm.PackageParser\$Package", "boolean"))

        // On the 21-and-up side the constructor has no parameter list. The other side takes a
        // single String.
        ctr
            .map(21, 0)
            .map(0, 20, listOf(String::class.java))

        // The first parsePackage entry takes a File, a String, DisplayMetrics and an int. The
        // second keeps only the File and the int.
        parsePackage
            .map(
                0, 20, listOf(
                    File::class.java,
                    String::class.java,
                    DisplayMetrics::class.java,
                    Int::class.java
                )
            )
            .map(4, 0, listOf(File::class.java, Int::class.java))
    }

    object Package : RBase("android.content.pm.PackageParser\$Package") {
        val protectedBroadcasts = ObjectField<MutableList<String>>()

        init {
            applyReflect(this)
            protectedBroadcasts.map(0, 0)
        }
    }
}
