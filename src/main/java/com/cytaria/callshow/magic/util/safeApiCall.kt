/*
 * A Success or Error returned by call passes through unchanged. Throwables that are not Exception
 * subclasses still propagate.
 */
package com.cytaria.callshow.magic.util

import com.cytaria.callshow.magic.model.MFResultData

/**
 * 执行网络请求，任何异常都变成 MFResultData.Error。
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> MFResultData<T>): MFResultData<T> = try {
    call()
} catch (e: Exception) {
    MFResultData.Error(e)
}
