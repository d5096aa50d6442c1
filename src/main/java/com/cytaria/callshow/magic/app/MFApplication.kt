/*
 * Starts Koin when the process starts and exposes the application as a global context. One data
 * source instance is shared by both repositories. The ViewModels get their repository through
 * get(), so any class resolving them needs this module loaded first.
 */
package com.cytaria.callshow.magic.app

import android.app.Application
import android.content.Context
import com.cytaria.callshow.magic.repository.MFFeedbackRepository
import com.cytaria.callshow.magic.repository.MFMainRepository
import com.cytaria.callshow.magic.repository.datasource.MFRemoteDataSource
import com.cytaria.callshow.magic.vm.FeedbackViewModelMF
import com.cytaria.callshow.magic.vm.MainViewModelMF
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MFApplication : Application() {

    companion object {
        private lateinit var instance: MFApplication

        /**
         * Throws if called before onCreate has assigned instance.
         */
        fun getContext(): Context = instance
    }

    //数据源、仓库和 ViewModel
    private val appModule = module {
        single { MFRemoteDataSource() }
        single { MFFeedbackRepository(get()) }
        single { MFMainRepository(get()) }
        // viewModel creates one instance per owner, while the single entries above are shared by
        // the whole app.
        viewModel { FeedbackViewModelMF(get()) }
        viewModel { MainViewModelMF(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidContext(this@MFApplication)
            modules(appModule)
        }
    }
}
