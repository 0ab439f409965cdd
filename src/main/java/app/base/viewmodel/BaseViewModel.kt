/*
 * Holds per-screen state for an AndroidViewModel: an optional bound activity, an argument bundle,
 * and LiveData flags for loading and finishing that the UI observes. Callers must call
 * setArguments before reading mBundle, since it is lateinit and throws until set. launchActivity
 * starts a screen from the application context and copies typed pair values into intent extras.
 */
package app.base.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.io.Serializable

open class BaseViewModel(app : Application) : AndroidViewModel(app)
{
    private val tag = this.javaClass.simpleName
    var activity: Activity? = null
        private set
    lateinit var mBundle: Bundle

    val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    val finishState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * postValue lets background threads call this; observers receive true later on the main
     * thread.
     */
    fun triggerFinish() {
        finishState.postValue(true)
    }

    fun bindActivity(activity: Activity) {
        this.activity = activity
    }

    fun setArguments(bundle: Bundle) {
        this.mBundle = bundle
    }

    /**
     * Values of any type not listed are skipped without error; a value that is both Serializable
     * and Parcelable is stored as Serializable because that branch is checked first.
     */
    fun launchActivity(clazz: Class<*>, vararg data: Pair<String, Any>) {
        val app = getApplication<Application>()
        val intent = Intent(app, clazz)
        data.forEach {
            when (val v = it.second) {
                is Boolean -> intent.putExtra(it.first, v)
                is Byte -> intent.putExtra(it.first, v)
                is Int -> intent.putExtra(it.first, v)
                is Short -> intent.putExtra(it.first, v)
                is Long -> intent.putExtra(it.first, v)
                is Float -> intent.putExtra(it.first, v)
                is Double -> intent.putExtra(it.first, v)
                is Char -> intent.putExtra(it.first, v)
                is String -> intent.putExtra(it.first, v)
                is Serializable -> intent.putExtra(it.first, v)
                is Parcelable -> intent.putExtra(it.first, it.second as Parcelable)
            }
        }
        // Required because the intent is started from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }

    open fun onDataReady() {}
}
