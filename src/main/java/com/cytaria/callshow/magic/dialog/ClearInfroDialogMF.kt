/*
 * Sure first dismisses through the base onSure and then calls the listener, if one is set. Without
 * a listener the dialog just closes.
 */
package com.cytaria.callshow.magic.dialog

import android.app.Activity

/**
 * 撤销协议确认：撤销后清除本地数据并退出应用
 */
class ClearInfroDialogMF(activity: Activity) :
    MFTextDialog(activity, "撤销协议", "撤销同意用户协议和隐私协议后，将清除本地数据并退出应用，确定撤销吗？", "撤销") {

    private var listen: OnClickListen? = null

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onSure() {
        super.onSure()
        listen?.onClickSure()
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
