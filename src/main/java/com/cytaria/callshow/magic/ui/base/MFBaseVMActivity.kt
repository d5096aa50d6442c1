/*
 * The ViewModel is created before super.onCreate, so initView and initData can use it.
 * startObserve runs after both.
 */
package com.cytaria.callshow.magic.ui.base

import android.os.Bundle
import com.cytaria.callshow.magic.vm.base.MFBaseViewModel

abstract class MFBaseVMActivity<VM : MFBaseViewModel> : MFBaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
