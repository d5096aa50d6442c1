package com.cytaria.callshow.magic.net

const val IS_DEBUG = false

const val NEW_URL = 1
const val VIDEO_URL = 2
const val PHONE_ADDRESS_URL = 3

//正式
const val newUrl = "https://app-api.callshow.example/"

//测试
const val debugUrl = "https://t-app-api.callshow.example/"

const val BaseVideoUrl = "https://api.kuyinyun.com/"

const val PhoneAddressUrl = "https://cx.shouji.360.cn/"

/**
 * Maps NEW_URL, VIDEO_URL or PHONE_ADDRESS_URL to a base URL; any other type leaves host unset, so
 * reading it throws. The system property callshow.host, when set, points every host at it (stub server).
 */
fun getHost(type:Int): String {
    System.getProperty("callshow.host")?.let { return it }
    lateinit var host: String
    when(type){
        NEW_URL -> host = if (IS_DEBUG) debugUrl else newUrl
        VIDEO_URL -> host = BaseVideoUrl
        PHONE_ADDRESS_URL -> host = PhoneAddressUrl
    }
    return host
}
