package app.base.viewmodel

import android.app.Application
import app.net.util.launch
import app.ui.ApiRepository

/**
 * 请求使用[request]方法调用，要用就去调用repo内的方法
 */
abstract class BaseRepositoryViewModel<T : ApiRepository>(
    app: Application,
    val mRepo : T
) : AppViewModel(app)
{
    val repo: T get() = mRepo

    /**
     * tagValue defaults to "1"; the call runs through request rather than directly.
     */
    fun postUpTag(type:Int, tagValue : String = "1"){
        launch(true) { mRepo.upTag(type,tagValue) }
    }

    fun uploadLog(key: String){
        launch(true) { mRepo.uploadMobileInfo(key) }
    }
}
