/*
 * Base activity that takes a view model instance from the subclass, binds it into the data-binding
 * layout given by layoutId, then feeds it the intent extras and wires callbacks and lifecycle, in
 * the fixed order onCreate sets.
 */
package com.dorvitro.mymanager.base.ui

import android.app.Application
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.BaseRepositoryViewModel
import app.ui.BindingHelper
import app.ui.ViewModelFactory

abstract class BaseVMRepositoryActivity<VM : BaseRepositoryViewModel<*>>(val layoutId: Int) : BaseActivity(), BindingHelper {

    /**
     * Assigned in onCreate after onPreCreate, so reading it or viewModel from onPreCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRealVM: VM

    val viewModel: VM get() = mRealVM

    abstract fun createViewModel(application: Application): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreCreate()
        val application = application
        val repositoryViewModel = createViewModel(application)
        // createViewModel runs on every onCreate, but the provider returns any instance already in
        // this activity's store for the same class, so after recreation the retained view model is
        // kept.
        mRealVM = ViewModelProvider(this, ViewModelFactory(application, repositoryViewModel)).get(repositoryViewModel.javaClass)
        val dataBinding = DataBindingUtil.setContentView<ViewDataBinding>(this, layoutId)
        dataBinding.setLifecycleOwner(this)
        dataBinding.setVariable(mRealVM.getLayoutId(), mRealVM)
        dataBinding.executePendingBindings()

        initView()
        //设置intent的extras给viewModel
        mRealVM.setArguments(intent.extras ?: Bundle())
        mRealVM.onDataReady()

        bindViewModel()
    }

    /**
     * Overrides must call super, or the view model's callbacks and lifecycle are never bound.
     */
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
