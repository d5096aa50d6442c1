/*
 * With mustUpdate, cancel is hidden and the dialog cannot be cancelled. Sure then opens
 * downloadUrl without dismissing, so the prompt is still there when the user comes back.
 */
package com.cytaria.callshow.magic.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * 新版本提示：立即更新打开下载地址；强制更新时不能取消
 */
class MFFxVersionDialog(
    activity: Activity, versionId: String, body: String,
    private val downloadUrl: String, private val mustUpdate: Boolean
) : MFTextDialog(activity, "发现新版本 V$versionId", body, "立即更新") {

    init {
        if (mustUpdate) hideCancel()
    }

    override fun onSure() {
        // The base onSure is not called, so dismissing happens here only for optional updates.
        if (!mustUpdate) dismiss()
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
    }
}
