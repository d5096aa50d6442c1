/*
 * Runs a block on the main thread. On the main thread it runs at once; from any other thread it is
 * posted, and the caller returns before it runs.
 */
package com.cytaria.callshow.magic.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
