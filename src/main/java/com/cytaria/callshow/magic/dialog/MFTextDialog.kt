/*
 * Base for the confirmation dialogs: cancel always dismisses, and sure calls onSure, which
 * subclasses override to add their action after super.
 */
package com.cytaria.callshow.magic.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import com.cytaria.callshow.magic.R

/**
 * 本包几个确认框共用：标题、内容、取消 / 确定
 */
open class MFTextDialog(activity: Activity, title: String, message: String, sure: String = "确定") :
    Dialog(activity) {

    init {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.mf_dialog_text)
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<TextView>(R.id.tv_dialog_msg).text = message
        findViewById<TextView>(R.id.tv_dialog_sure).text = sure
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener { onSure() }
    }

    fun hideCancel() {
        findViewById<View>(R.id.tv_dialog_cancel).visibility = View.GONE
        // Turns off back-press cancel as well, so only onSure can end the dialog.
        setCancelable(false)
    }

    open fun onSure() {
        dismiss()
    }
}
