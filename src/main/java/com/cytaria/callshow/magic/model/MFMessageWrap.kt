/*
 * The payload is only a string. HomeFragmentMF reacts to "setCallPhone".
 */
package com.cytaria.callshow.magic.model

//EventBus 消息
class MFMessageWrap private constructor(val message: String) {
    companion object {
        fun getInstance(message: String) = MFMessageWrap(message)
    }
}
