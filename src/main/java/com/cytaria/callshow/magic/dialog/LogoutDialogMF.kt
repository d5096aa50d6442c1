/*
 * Step 0 selects the first wording; any other value selects the second. Sure dismisses and then
 * calls onClickAgree if a listener is set.
 */
package com.cytaria.callshow.magic.dialog

import android.app.Activity

/**
 * 注销账号确认，step 0 为第一次提示，1 为再次确认
 */
class LogoutDialogMF(activity: Activity, step: Int) : MFTextDialog(
    activity, if (step == 0) "注销账号" else "再次确认",
    if (step == 0) "注销后将清除您在本应用的全部数据，是否继续？" else "注销后数据无法恢复，确定注销吗？",
    if (step == 0) "继续" else "确定注销"
) {

    private var listen: OnClickListen? = null

    fun setSurekListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onSure() {
        super.onSure()
        listen?.onClickAgree()
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
