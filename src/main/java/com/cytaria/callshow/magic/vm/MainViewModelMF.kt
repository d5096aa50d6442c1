/*
 * Holds update-check state. lqUpData runs the repository request on the IO dispatcher and
 * publishes the resulting MFUpdateBean through updateData. A result other than Success publishes
 * nothing, so observers simply see no new value.
 */
package com.cytaria.callshow.magic.vm

import androidx.lifecycle.MutableLiveData
import com.cytaria.callshow.magic.model.MFResultData
import com.cytaria.callshow.magic.model.MFUpdateBean
import com.cytaria.callshow.magic.model.MFUpdateRequest
import com.cytaria.callshow.magic.repository.MFMainRepository
import com.cytaria.callshow.magic.vm.base.MFBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainViewModelMF(private val repository: MFMainRepository) : MFBaseViewModel() {

    val updateData: MutableLiveData<MFUpdateBean> = MutableLiveData()

    // 检查更新：只有 Success 才发布配置
    fun lqUpData(request: MFUpdateRequest): Job = launchUI {
        val result = withContext(Dispatchers.IO) { repository.getUpdate(request) }
        // postValue hands delivery to the main thread, so observers get the bean there whichever
        // thread this line runs on.
        if (result is MFResultData.Success) updateData.postValue(result.data)
    }
}
