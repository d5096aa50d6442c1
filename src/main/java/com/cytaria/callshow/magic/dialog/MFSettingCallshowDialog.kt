/*
 * Type 0 keeps the confirmation message. Any other type, such as the 1 passed by
 * MFPermissionWarningDialog, shows the permission text. Sure dismisses and then calls the
 * listener.
 */
package com.cytaria.callshow.magic.dialog

import android.app.Activity

/**
 * type 0：确认设置来电秀；type 1：权限未开启的提示
 */
open class MFSettingCallshowDialog(activity: Activity, type: Int = 0) : MFTextDialog(
    activity, "提示", if (type == 0) "确定使用当前视频的设置吗？" else "所需权限未开启，请在系统设置中允许后重试"
) {
    private var listener: Linstener? = null

    interface Linstener {
        fun onClick()
    }

    fun setSureListener(listener: Linstener) {
        this.listener = listener
    }

    override fun onSure() {
        super.onSure()
        listener?.onClick()
    }
}
