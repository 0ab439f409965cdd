/*
 * Same setup as the repository variant, but the view model comes from the default provider by
 * clazz, the layout is inflated before the view model exists, and bindActivity hands it this
 * activity before initView runs.
 */
package com.dorvitro.mymanager.base.ui

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.AppViewModel
import app.ui.BindingHelper

open class BaseViewModelActivity<VM : AppViewModel>(private val layoutId: Int, private val clazz: Class<VM>) : BaseActivity(), BindingHelper {

    lateinit var mRealVM: VM

    val viewModel: VM get() = mRealVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreCreate()
        val dataBinding = DataBindingUtil.setContentView<ViewDataBinding>(this, layoutId)
        mRealVM = ViewModelProvider(this)[clazz]
        dataBinding.setVariable(mRealVM.getLayoutId(), mRealVM)
        dataBinding.setLifecycleOwner(this)
        dataBinding.executePendingBindings()

        mRealVM.bindActivity(this)
        initView()
        //设置intent的extras给viewModel
        mRealVM.setArguments(intent.extras ?: Bundle())
        mRealVM.onDataReady()

        bindViewModel()
    }

    @CallSuper
    open fun bindViewModel() {
        bindViewModelCallbacks(mRealVM, this)
        bindViewModelLifecycle(mRealVM, this)
    }

    /**
     * setContentView之前的操作
     */
    open fun onPreCreate() {}

    open fun initView() {}
}
