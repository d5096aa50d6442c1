/*
 * Installs a click listener that drops clicks arriving within 1000 ms of the last accepted one.
 * Each call keeps its own timestamp and replaces any earlier listener on the view.
 */
package com.cytaria.callshow.magic.util

import android.view.View

object MFRxUtils {
    private const val INTERVAL = 1000L

    /**
     * 防重复点击：1 秒内的第二次点击不响应
     */
    fun doubleClick(view: View, event: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // last starts at 0, so the first click always passes.
            if (now - last >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
