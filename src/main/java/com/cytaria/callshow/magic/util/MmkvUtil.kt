/*
 * Key-value helper over a private SharedPreferences file named "mmkv". set chooses the typed put
 * from the value's runtime type, and each getter reads with a fixed default.
 */
package com.cytaria.callshow.magic.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.callshow.magic.app.MFApplication

/**
 * 键值存储。MMKV 的 native 库在这里加载不了，值存在 SharedPreferences 里。
 */
object MmkvUtil {

    /**
     * The getter looks the preferences up on every access rather than keeping them.
     */
    private val sp: SharedPreferences
        get() = MFApplication.getContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = sp.edit()
        // Any other type, such as Double, is stored through toString and must be read back with
        // getString. A null value is passed to putString as null, which removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply updates memory at once, so a read right after set sees the new value before the
        // disk write ends.
        editor.apply()
    }

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getLong(key: String): Long = sp.getLong(key, 0L)
}
