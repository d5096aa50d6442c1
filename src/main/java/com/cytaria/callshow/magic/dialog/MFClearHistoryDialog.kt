/*
 * Sure dismisses and then calls sure() on the listener, if one was set. Cancel only dismisses, so
 * the listener is not told.
 */
package com.cytaria.callshow.magic.dialog

import android.app.Activity

/**
 * 删除来电秀记录确认
 */
class MFClearHistoryDialog(activity: Activity) :
    MFTextDialog(activity, "删除记录", "确定删除选中的来电秀记录吗？", "删除") {

    private var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun onSure() {
        super.onSure()
        listener?.sure()
    }

    interface OnSelectButtonListener {
        fun sure()
    }
}
