/*
 * Runtime exception that carries a response code and its message.
 */
package com.cytaria.callshow.magic.net

class MFApiException(var code: Int, override var message: String) :
    RuntimeException()
