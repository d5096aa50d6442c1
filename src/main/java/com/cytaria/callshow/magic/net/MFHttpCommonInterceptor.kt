/*
 * addQueryParameter appends and does not replace, so a name already in the url ends up twice. Each
 * value is sent as its toString().
 */
package com.cytaria.callshow.magic.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共参数拦截器：把公共参数作为查询参数加到每个请求上（GET 和 POST 都加，POST 的 JSON 体不带这些字段）。
 */
class MFHttpCommonInterceptor(private val params: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.newBuilder()
        params.forEach { (k, v) -> url.addQueryParameter(k, v.toString()) }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build())
    }
}
