/*
 * Shows a fixed "about" screen with a back arrow, a status-bar-aware header and the app version.
 */
package com.cytaria.callshow.magic.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.base.MFBaseActivity
import com.cytaria.callshow.magic.util.MFAppUtils
import com.cytaria.callshow.magic.util.StatusBarUtil

class AboutUsActivityMF : MFBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.mf_activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this,true)
        findViewById<TextView>(R.id.tv_title).text="关于我们"
        // The version name gets a "V" prefix, so a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text="V${MFAppUtils.getAppVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

}
