/*
 * Singleton over a private SharedPreferences file named "sp", separate from MmkvUtil's "mmkv"
 * file, so keys written in one are not seen in the other. It only stores and reads booleans,
 * writing with apply.
 */
package com.cytaria.callshow.magic.util

import android.content.Context
import com.cytaria.callshow.magic.app.MFApplication

class SPUtils private constructor() {

    companion object {
        private val instance = SPUtils()

        fun getInstance(): SPUtils = instance
    }

    private val sp get() = MFApplication.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)
}
