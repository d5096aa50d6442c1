/*
 * Sends feedback and update-status requests to the remote service and turns each response into an
 * MFResultData; the public methods run the request methods inside safeApiCall.
 */
package com.cytaria.callshow.magic.repository.datasource

import com.cytaria.callshow.magic.model.MFFeedbackBean
import com.cytaria.callshow.magic.model.MFResultData
import com.cytaria.callshow.magic.model.MFUpdateBean
import com.cytaria.callshow.magic.model.MFUpdateRequest
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.net.NEW_URL
import com.cytaria.callshow.magic.util.safeApiCall
import java.io.IOException

class MFRemoteDataSource {
    suspend fun requestFeedback(bean: MFFeedbackBean): MFResultData<String> {
        // A new client for NEW_URL is built on every call, so no client is kept between requests.
        val response = MFCommonMFRetrofitClient(NEW_URL).service.getFeedResult(bean)
        // Only code 200 counts as success; any other code, such as 500, becomes an Error carrying
        // the server's message.
        return if (response.code == 200) {
            MFResultData.Success(response.data)
        } else {
            MFResultData.Error(IOException("Failed to get feedback${response.message}"))
        }
    }

    suspend fun feedback(beanMF: MFFeedbackBean): MFResultData<String> = safeApiCall {
        requestFeedback(beanMF)
    }

    suspend fun updateStatu(request: MFUpdateRequest): MFResultData<MFUpdateBean> {
        val response = MFCommonMFRetrofitClient(NEW_URL).service.getUpdate(request)
        return if (response.code == 200) {
            MFResultData.Success(response.data)
        } else {
            MFResultData.Error(IOException("Failed to ${response.message}"))
        }
    }

    /**
     * Follows the same pattern as feedback, delegating to updateStatu inside safeApiCall.
     */
    suspend fun getUpdateStatu(body: MFUpdateRequest): MFResultData<MFUpdateBean> = safeApiCall {
        updateStatu(body)
    }
}
