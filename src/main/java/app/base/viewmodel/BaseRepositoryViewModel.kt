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
     * p1 defaults to "1"; the call runs through request rather than directly.
     */
    fun postUpTag(type:Int, p1 : String = "1"){
        launch(true) { mRepo.upTag(type,p1) }
    }

    fun uploadLog(key: String){
        launch(true) { mRepo.uploadMobileInfo(key) }
    }
}
