/*
 * Shows a contact screen whose qqfz text copies a fixed string to the clipboard and confirms with
 * a toast.
 */
package com.cytaria.callshow.magic.ui.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.base.MFBaseActivity
import com.cytaria.callshow.magic.util.StatusBarUtil

import com.common.base.util.ext.setOnClick

class ContactActivityMF : MFBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.mf_activity_contact
    }

    override fun initData() {
        findViewById<TextView>(R.id.qqfz).setOnClick {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Overwrites whatever is currently on the primary clipboard with the plain text
            // "123456789" under the label "Label".
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar below the status bar and sets dark status-bar mode, in the same way as
        // the other screens.
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_contact_top))
        StatusBarUtil.darkMode(this,true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

}
