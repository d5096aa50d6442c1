/*
 * Requests update status for an MFUpdateRequest through the remote data source and returns its
 * MFResultData as is, without caching or mapping.
 */
package com.cytaria.callshow.magic.repository

import com.cytaria.callshow.magic.model.MFResultData
import com.cytaria.callshow.magic.model.MFUpdateBean
import com.cytaria.callshow.magic.model.MFUpdateRequest
import com.cytaria.callshow.magic.repository.datasource.MFRemoteDataSource

class MFMainRepository(private val mainDatasource: MFRemoteDataSource) {
    suspend fun getUpdate(request: MFUpdateRequest): MFResultData<MFUpdateBean> {
        val data = mainDatasource.getUpdateStatu(request)
        if (data is MFResultData.Success) {
        }
        return data
    }
}
