package com.cytaria.callshow.magic.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.cytaria.callshow.magic.R

/**
 * type 0：确认设置来电秀；type 1：权限未开启的提示
 */
open class MFSettingCallshowDialog(activity: Activity, private val type: Int = 0) : Dialog(activity) {
    private var listener: Linstener? = null

    interface Linstener {
        fun onClick()
    }

    fun setSureListener(listener: Linstener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.mf_dialog_setting_callshow)
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 0) "确定使用当前视频的设置吗？" else "所需权限未开启，请在系统设置中允许后重试"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.onClick()
        }
    }
}
