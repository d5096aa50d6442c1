/*
 * Sure dismisses through the base onSure and then calls the listener, if one was set. Cancel only
 * dismisses.
 */
package com.cytaria.callshow.magic.dialog

import android.app.Activity

/**
 * 清除缓存确认
 */
class MFClearCacheDialog(activity: Activity) :
    MFTextDialog(activity, "清除缓存", "确定清除应用缓存吗？", "清除") {

    private var listen: Linsten? = null

    fun setSuListen(listen: Linsten) {
        this.listen = listen
    }

    override fun onSure() {
        super.onSure()
        listen?.onClick()
    }

    interface Linsten {
        fun onClick()
    }
}
