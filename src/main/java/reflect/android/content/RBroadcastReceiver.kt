/*
 * Gives reflective access to the getter and setter for the pending result of BroadcastReceiver,
 * and to the nested PendingResult class. PendingResult has three constructor handles whose
 * parameter lists grow by one trailing int each, with seven, eight and nine entries. It also
 * exposes its result, flag, token and user fields. Each object runs applyReflect in init after its
 * properties exist, then maps the functions that need explicit parameter types.
 */
package reflect.android.content

import android.content.BroadcastReceiver
import android.os.Bundle
import android.os.IBinder
import reflect.base.ConstructorField
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RBroadcastReceiver : RBase("android.content.BroadcastReceiver") {
    val getPendingResult = FunctionField<BroadcastReceiver.PendingResult>()

    val setPendingResult = FunctionField<Void>()

    init {
        applyReflect(this)
        // Only setPendingResult is given a parameter list, which holds the PendingResult class.
        setPendingResult.map(0, 0, listOf(BroadcastReceiver.PendingResult::class.java))
    }

    /**
     * As a nested object, PendingResult initializes on its own first access, not when
     * RBroadcastReceiver does.
     */
    object PendingResult : RBase("android.content.BroadcastReceiver\$PendingResult") {
        val ctor = ConstructorField<BroadcastReceiver.PendingResult>()
        /**
         * All three handles target one class; only the parameter lists passed to map below tell
         * them apart.
         */
        val ctor_JBMR1 = ConstructorField<BroadcastReceiver.PendingResult>()
        val ctor_MNC = ConstructorField<BroadcastReceiver.PendingResult>()


        val mAbortBroadcast = ObjectField<Boolean>()

        val mFinished = ObjectField<Boolean>()

        val mInitialStickyHint = ObjectField<Boolean>()

        val mOrderedHint = ObjectField<Boolean>()

        val mResultCode = ObjectField<Int>()

        val mResultData = ObjectField<String>()

        val mResultExtras = ObjectField<Bundle>()

        val mToken = ObjectField<IBinder>()

        val mType = ObjectField<Int>()

        val mFlags = ObjectField<Int>()

        val mSendingUser = ObjectField<Int>()

        init {
            applyReflect(this)
            // The seven parameters are int, String, Bundle, int, two booleans and IBinder; Int and
            // Boolean resolve to the primitive classes.
            ctor.map(
                0, 0, listOf(
                    Int::class.java,
                    String::class.java,
                    Bundle::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    IBinder::class.java
                )
            )
            // These are the same seven types with one more int appended, eight in all.
            ctor_JBMR1.map(
                0, 0, listOf(
                    Int::class.java,
                    String::class.java,
                    Bundle::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    IBinder::class.java,
                    Int::class.java
                )
            )
            // These are the same eight types with a second int appended, nine in all.
            ctor_MNC.map(
                0, 0, listOf(
                    Int::class.java,
                    String::class.java,
                    Bundle::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    IBinder::class.java,
                    Int::class.java,
                    Int::class.java
                )
            )
        }
    }
}
