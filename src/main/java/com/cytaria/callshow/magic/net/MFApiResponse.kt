/*
 * Generic wrapper for a server reply: apiData returns data only when code is 200, and otherwise
 * throws MFApiException with the same code and message.
 */
package com.cytaria.callshow.magic.net

data class MFApiResponse<T>(val code: Int, val message: String, var data: T?){

    /**
     * 将服务器返回code不等于200的 抛出 MFApiException
     * @return T
     */
    fun apiData(): T {
        if (code != 200) {
            throw MFApiException(code, message)
        }
        return data as T
    }
}
