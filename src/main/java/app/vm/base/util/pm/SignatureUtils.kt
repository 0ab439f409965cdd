package app.vm.base.util.pm

import android.content.pm.PackageManager
import android.content.pm.Signature

/** Signature comparison with the package manager's result codes. */
object SignatureUtils {

    fun compareSignatures(s1: Array<Signature>?, s2: Array<Signature>?): Int {
        if (s1 == null) {
            return if (s2 == null) PackageManager.SIGNATURE_NEITHER_SIGNED else PackageManager.SIGNATURE_FIRST_NOT_SIGNED
        }
        if (s2 == null) return PackageManager.SIGNATURE_SECOND_NOT_SIGNED
        // Set equality ignores order and duplicates: [A, B] matches [B, A, A]. Two empty arrays
        // match.
        return if (s1.toSet() == s2.toSet()) PackageManager.SIGNATURE_MATCH else PackageManager.SIGNATURE_NO_MATCH
    }
}
