/*
 * Forwards a feedback submission to the remote data source and returns the data source's
 * MFResultData to the caller.
 */
package com.cytaria.callshow.magic.repository

import com.cytaria.callshow.magic.model.MFFeedbackBean
import com.cytaria.callshow.magic.model.MFResultData
import com.cytaria.callshow.magic.repository.datasource.MFRemoteDataSource

class MFFeedbackRepository(private val feedbackMFRemoteDataSource: MFRemoteDataSource) {
    suspend fun feedback(bean: MFFeedbackBean): MFResultData<String> {
        val data = feedbackMFRemoteDataSource.feedback(bean)
        if (data is MFResultData.Success) {
        }
        // Both success and failure results reach the caller exactly as the data source produced
        // them.
        return data
    }
}
