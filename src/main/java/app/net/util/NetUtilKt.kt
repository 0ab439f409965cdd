/*
 * Coroutine helpers for BaseViewModel: launch runs a suspend block in viewModelScope and sets
 * loadingState through setLoading, and checkResult passes a BaseBean on only when its code is 200.
 */
package app.net.util

import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.util2.logTaggedMessage
import app.util2.showToast
import com.dorvitro.mymanager.entity.BaseBean
import kotlinx.coroutines.launch

fun BaseViewModel.setLoading(showLoading: Boolean, loading: Boolean) {
    if (showLoading) {
        loadingState.value = loading
    }
}

/**
 * vm的协程工具函数
 * @param showLoading 是否显示加载状态
 */
fun BaseViewModel.launch(
    showLoading: Boolean = false,
    onComplete:(suspend () -> Unit)? = null,
    onError:(suspend () -> Unit)? = null,
    onSuccess: suspend () -> Unit) {
    viewModelScope.launch {
        try {
            setLoading(showLoading, true)
            onSuccess()
            setLoading(showLoading, false)
        } catch (e: Throwable) {
            // Without onError, the loading flag is cleared here; when onError is given, the flag
            // is left for that handler.
            if(onError == null){
                setLoading(showLoading, false)
            }
            else onError()
            e.printStackTrace()
            "网络错误: ${e.message}".logTaggedMessage("NetUtil")
        } finally {
            onComplete?.invoke()
        }
    }
}

/**
 * Any code other than 200 shows msg as a toast, or shows nothing when msg is null.
 */
inline fun <reified T : BaseBean> T.checkResult(result: (T) -> Unit){
    when (this.code) {
        200 -> result(this)
        else -> this.msg?.showToast()
    }
}
