/*
 * Dialog that inflates a data-binding layout, binds a view model and sizes its window before
 * running subclass hooks. The view model comes from the host activity's ViewModelProvider, so the
 * dialog and the activity share one instance per class vm. onCreate runs in a fixed order:
 * binding, window size, onSetupViews, the view model's onDataReady, then onBindingReady.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.AppViewModel
import com.blankj.utilcode.util.ScreenUtils

/**
 * 基础对话框
 */
open class BaseBindingDialog<T : AppViewModel>(
    private val layoutId: Int,
    private val vm: Class<T>,
    val activity: AppCompatActivity,
    themeResId: Int
) : AppCompatDialog(activity, themeResId)
{
    /**
     * Assigned only in onCreate; reading viewModel before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRealVM: T

    val viewModel: T get() = mRealVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRealVM = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application))
            .get(vm)
        val dataBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            layoutId,
            null,
            false
        )
        setContentView(dataBinding.root)
        // The view model's getLayoutId gives the binding variable id: 2 for AppViewModel unless a
        // subclass overrides it.
        dataBinding.setVariable(mRealVM.layoutId ,mRealVM)
        dataBinding.executePendingBindings()
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        val window = window

        val lp = window?.attributes

        // The defaults fill the whole screen; subclasses override getDialogWidth and
        // getDialogHeight to shrink it.
        lp?.width = getDialogWidth()
        lp?.height = getDialogHeight()
        window?.attributes = lp
        onSetupViews()
        mRealVM.onDataReady()
        onBindingReady()
    }

    /** 请重写 **/
    open fun getDialogWidth() = ScreenUtils.getScreenWidth()
    /** 请重写 **/
    open fun getDialogHeight() = ScreenUtils.getScreenHeight()
    /** 请重写 **/
    open fun onSetupViews() {}
    /** 请重写 **/
    open fun onBindingReady() {}
}
