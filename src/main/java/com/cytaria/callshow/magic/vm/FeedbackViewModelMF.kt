/*
 * Sends a feedback bean to the repository on the IO dispatcher, inside a coroutine started by
 * launchUI. It posts the returned string to a LiveData exposed as feedbackLiveData.
 */
package com.cytaria.callshow.magic.vm

import androidx.lifecycle.MutableLiveData
import com.cytaria.callshow.magic.repository.MFFeedbackRepository
import com.cytaria.callshow.magic.model.MFFeedbackBean
import com.cytaria.callshow.magic.model.MFResultData
import com.cytaria.callshow.magic.vm.base.MFBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModelMF(private val repository: MFFeedbackRepository) : MFBaseViewModel() {

    private val feedback: MutableLiveData<String> = MutableLiveData()

    fun getFeedback(beanMF: MFFeedbackBean): Job {
        return launchUI {
            // Only a Success result is handled, and any other result leaves the LiveData
            // unchanged. The returned Job lets callers cancel the request.
            when (val result = withContext(Dispatchers.IO) { repository.feedback(beanMF) }) {
                is MFResultData.Success -> {
                    feedbackLiveData.postValue(result.data)
                }
            }
        }
    }

    val feedbackLiveData: MutableLiveData<String>
        get() = feedback
}
