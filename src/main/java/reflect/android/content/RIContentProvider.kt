/*
 * Declares the hidden IContentProvider binder interface by class name so that its file-opening and
 * query methods can be called by reflection. applyReflect runs on the object first. Each
 * FunctionField then gets one or more parameter-type lists. The lists are given as class-name
 * strings, so types such as android.os.ICancellationSignal and AttributionSource need no
 * compile-time reference.
 */
package reflect.android.content

import android.annotation.SuppressLint
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.ParcelFileDescriptor

import reflect.base.FunctionField
import reflect.base.RBase

@SuppressLint(value = ["NewApi"])
object RIContentProvider : RBase("android.content.IContentProvider") {

    val openFile = FunctionField<ParcelFileDescriptor>()

    val openAssetFile = FunctionField<AssetFileDescriptor>()

    val openTypedAssetFile = FunctionField<AssetFileDescriptor>()

    val query = FunctionField<Cursor>()

    init {
        applyReflect(this)
        // openFile has the longest list here: it ends with an IBinder after the cancellation
        // signal.
        openFile
            .mapString(0,
                0,
                listOf(
                    String::class.java.name,
                    String::class.java.name,
                    Uri::class.java.name,
                    String::class.java.name,
                    "android.os.ICancellationSignal",
                    IBinder::class.java.name
                )
            )

        // This list is openFile's list without the trailing IBinder.
        openAssetFile
            .mapString(0, 0,
                listOf(
                    String::class.java.name,
                    String::class.java.name,
                    Uri::class.java.name,
                    String::class.java.name, "android.os.ICancellationSignal"
                )
            )

        // This list adds a Bundle just before the cancellation signal.
        openTypedAssetFile
            .mapString(0, 0,
                listOf(
                    String::class.java.name,
                    String::class.java.name,
                    Uri::class.java.name,
                    String::class.java.name, Bundle::class.java.name, "android.os.ICancellationSignal"
                )
            )

        // Two signatures are split at 30/31. The later one replaces the two leading Strings with
        // an android.content.AttributionSource, a class that Android added in API 31.
        query
            .mapString(0,
            30, listOf(
                String::class.java.name,
                String::class.java.name,
                Uri::class.java.name,
                Array<String>::class.java.name,
                Bundle::class.java.name,
                "android.os.ICancellationSignal"))
            .mapString(31, 0, listOf(
                "android.content.AttributionSource",
                Uri::class.java.name,
                Array<String>::class.java.name,
                Bundle::class.java.name, "android.os.ICancellationSignal"
            ))
    }

}
