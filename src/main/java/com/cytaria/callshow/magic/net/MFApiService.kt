/*
 * Declares the Retrofit endpoints as suspend functions, with each path resolved against the base
 * URL of the client that builds the service. Every GET call takes a query map and returns its bean
 * directly. The three POST calls instead return an MFApiResponse wrapper, which callers unwrap
 * with apiData. Two of those POST calls send a body serialized by the client's Gson converter.
 */
package com.cytaria.callshow.magic.net

import com.cytaria.callshow.magic.model.MFAgreementResponse
import com.cytaria.callshow.magic.model.MFColumnListBean
import com.cytaria.callshow.magic.model.MFColumnSutBean
import com.cytaria.callshow.magic.model.MFFeedbackBean
import com.cytaria.callshow.magic.model.MFPhoneAddressBean
import com.cytaria.callshow.magic.model.MFRmSearchBean
import com.cytaria.callshow.magic.model.MFUpdateBean
import com.cytaria.callshow.magic.model.MFUpdateRequest
import com.cytaria.callshow.magic.model.MFVideoListBean
import com.cytaria.callshow.magic.model.MFVideoSubBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Keeps Map<String, Any> as Map<String, Object> in the Java signatures, without wildcard types, so
 * Retrofit can read the parameter types.
 */
@JvmSuppressWildcards
interface MFApiService {

    @GET("p/q_colres_vr")
    suspend fun getVideoList(@QueryMap map: Map<String,Any>): MFVideoListBean

    @GET("p/q_col_sub")
    suspend fun getVideoSub(@QueryMap map: Map<String,Any>): MFVideoSubBean



    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap map: Map<String,Any>): MFColumnListBean

    /**
     * Uses the same path as getVideoSub; the only difference is the type Gson parses the reply
     * into.
     */
    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap map: Map<String,Any>): MFColumnSutBean

    //用户反馈
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body map: MFFeedbackBean): MFApiResponse<String>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body map: MFUpdateRequest): MFApiResponse<MFUpdateBean>

    //获取手机归属地
    @GET("phonearea.php")
    suspend fun getPhoneAddreess(@QueryMap map: Map<String,Any>): MFPhoneAddressBean

    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap map: Map<String,Any>): MFRmSearchBean

    @GET("p/search")
    suspend fun getSearchLbList(@QueryMap map: Map<String,Any>): MFColumnListBean

    //获取协议
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): MFApiResponse<List<MFAgreementResponse>>

}
