/*
 * Error is typed Nothing, so through covariance it fits any MFResultData<T>.
 */
package com.cytaria.callshow.magic.model

/**
 * 请求结果：成功带数据，失败带异常
 */
open class MFResultData<out T> {
    class Success<out T>(val data: T?) : MFResultData<T>()
    class Error(val exception: Exception) : MFResultData<Nothing>()
}
