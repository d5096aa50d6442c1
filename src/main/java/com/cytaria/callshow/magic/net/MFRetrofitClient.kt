/*
 * Base class for Retrofit clients. Each getService call builds a fresh OkHttpClient and Retrofit
 * instance, using Gson conversion and the base URL that getHost returns for the host type. The
 * client runs three application interceptors in order: common parameters, HTTP logging, then body
 * buffering. It sets 5-second connect and read timeouts and finally hands the builder to the
 * subclass's handleBuilder.
 */
package com.cytaria.callshow.magic.net

import android.annotation.SuppressLint

import com.cytaria.callshow.magic.util.MFAppUtils
import com.cytaria.callshow.magic.util.MFDeviceUtils
import com.cytaria.callshow.magic.util.MmkvUtil

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class MFRetrofitClient{

    companion object {
        /**
         * Value in seconds, used for both the connect timeout and the read timeout.
         */
        const val TIME_OUT = 5
    }

    @SuppressLint("BinaryOperationInTimber")
    val mLoggingInterceptor: Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            //这个chain就是拦截器链
            val request = chain.request()
            val t1 = System.nanoTime()
            //请求发起的时间
            val response = chain.proceed(request)
            val t2 = System.nanoTime()
            //收到响应的时间
            //这里不能直接使用response.body()的方法
            //因为response.body()返回的是一个一次性的流，调用了之后response就不可用了
            //但是我们如果不处理，就没有办法获取返回出来的数据
            val responseBody = response.body
            //将ResponseBody转换成String
            val rBody = responseBody?.contentType()
            // string() consumes the one-shot stream and loads the entire body into memory, which
            // is why the body must be replaced below.
            val rs = response.body?.string()
            return if (rs == null) {
                //若响应体为空的话，构建无响应体的response
                response.newBuilder()
                    .body(null)
                    .build()
            } else {
                //重新构建一个响应，因为原来的响应体已经被我们读取了
                val newBody = rs.toResponseBody(rBody)
                //返回重新构建的响应
                response.newBuilder()
                    .body(newBody)
                    .build()
            }
        }
    }

    /**
     * A new OkHttpClient is built on every call, so the common parameters are gathered again for
     * each service created.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S = Retrofit.Builder()
        .client(getClient())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(getHost(hostType))
        .build()
        .create(serviceClass)

    /**
     * 通用的http数据请求都要加上这些字段，子类就不用重复添加了。有些特殊服务也许不需要，所以暴露在外面。
     * @return MutableMap<String, Any>
     */
    open fun getCommonHeadParams(): MutableMap<String, Any> {
        val commonParams : MutableMap<String, Any> = HashMap()
        val brand : String = MFDeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val time: Long = System.currentTimeMillis()
        // Strips the dots from the version name, so "1.2.3" becomes 123; any other non-digit
        // character makes toInt throw NumberFormatException.
        val appVer: Int = MFAppUtils.getAppVersionName().replace(".", "").toInt()
        commonParams["brand"] = brand
        // Holds the time of this call, and getClient calls this method once per client it builds.
        commonParams["reqtime"] = time
        commonParams["reqAppSource"] = "mfldx"
        commonParams["appver"] = appVer
        commonParams["reqimei"] = ""
        // Falls back to an empty channel when nothing is stored under dst_chl.
        commonParams["channel"] = MmkvUtil.getString("dst_chl") ?: ""

        return commonParams
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // 公共参数
        val interceptor = MFHttpCommonInterceptor(getCommonHeadParams())
        //日志显示级别
        val level = HttpLoggingInterceptor.Level.BASIC
        //新建log拦截器
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = level
        // Interceptors run in the order they are added, so the common parameters are applied first
        // and the body-buffering interceptor sits closest to the network.
        builder.addInterceptor(interceptor)
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(mLoggingInterceptor)
        //超时时间
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // Called after the defaults are set, so a subclass can add to them or override them.
        handleBuilder(builder)
        return builder.build()
    }

    abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
