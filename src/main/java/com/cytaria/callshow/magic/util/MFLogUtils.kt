/*
 * Writes debug and error messages to logcat, all under one fixed tag.
 */
package com.cytaria.callshow.magic.util

import android.util.Log

object MFLogUtils {
    private const val TAG = "callshow"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
