/*
 * Retrofit client that adds the shared cookie jar to its OkHttp builder and lazily creates
 * MFApiService, on first access, for the host type given at construction.
 */
package com.cytaria.callshow.magic.net

import okhttp3.OkHttpClient

class MFCommonMFRetrofitClient(hostType: Int) : MFRetrofitClient() {

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(MFCookieClass.cookieJar)

    }

    val service : MFApiService by lazy { getService(MFApiService::class.java,hostType) }
}
