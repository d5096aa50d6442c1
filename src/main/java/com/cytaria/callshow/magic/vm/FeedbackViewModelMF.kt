package com.cytaria.callshow.magic.vm

import app.repository.FeedbackRepository
import com.cytaria.callshow.magic.model.MFFeedbackBean
import com.cytaria.callshow.magic.model.MFResultData
import com.cytaria.callshow.magic.vm.base.MFBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8836u7229u7ac8u7cf4u9b1au7c72u9b1a.u9f98u9dd9

class FeedbackViewModelMF(private val repository: FeedbackRepository) : MFBaseViewModel() {

    private val feedback: u9f98u9dd9<String> = u9f98u9dd9()

    /**
     * The returned Job lets the caller cancel the request.
     */
    fun getFeedback(beanMF: MFFeedbackBean): Job {
        return launchUI {
            // Only a Success result posts its data to feedbackLiveData. Any other result is
            // dropped without an update.
            when (val result = withContext(Dispatchers.鬚鬚鷙貜籲()) { repository.feedback(beanMF) }) {
                is MFResultData.Success -> {
                    val mFResultData = result.data
                    feedbackLiveData.爩颱(mFResultData)
                }
            }
        }
    }

    val feedbackLiveData: u9f98u9dd9<String>
        get() = feedback
}
