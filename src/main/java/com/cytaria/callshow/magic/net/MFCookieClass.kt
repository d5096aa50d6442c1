/*
 * Keeps cookies in memory, keyed by host name, for any OkHttp client given cookieJar. Both
 * callbacks lock on the object, since requests may run on several threads.
 */
package com.cytaria.callshow.magic.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 按 host 保存服务器下发的 cookie，请求同一 host 时带上。
 */
object MFCookieClass {
    private val cookies = HashMap<String, MutableList<Cookie>>()

    val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(this@MFCookieClass) {
                val list = this@MFCookieClass.cookies.getOrPut(url.host) { ArrayList() }
                // A cookie replaces a stored one of the same name regardless of path. A new "sid"
                // drops the old "sid" before the list is appended.
                list.removeAll { old -> cookies.any { it.name == old.name } }
                list.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(this@MFCookieClass) {
            // Expired cookies are skipped here but stay in the map. matches also applies the
            // domain, path and secure rules.
            cookies[url.host]?.filter { it.expiresAt > System.currentTimeMillis() && it.matches(url) } ?: emptyList()
        }
    }
}
