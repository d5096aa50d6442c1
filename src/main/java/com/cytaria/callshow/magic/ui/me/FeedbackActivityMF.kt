/*
 * The submit text is trimmed, and an empty content stops with a toast before any request. Contact
 * may be empty. The ViewModel comes from the Koin module in MFApplication. Any value posted on
 * feedbackLiveData counts as success: it shows the thanks toast and closes the screen.
 */
package com.cytaria.callshow.magic.ui.me

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFFeedbackBean
import com.cytaria.callshow.magic.ui.base.MFBaseVMActivity
import com.cytaria.callshow.magic.util.MFRxUtils
import com.cytaria.callshow.magic.util.MFToastUtils
import com.cytaria.callshow.magic.util.StatusBarUtil
import com.cytaria.callshow.magic.vm.FeedbackViewModelMF
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈：内容 + 联系方式，提交成功后关闭
 */
class FeedbackActivityMF : MFBaseVMActivity<FeedbackViewModelMF>() {

    override fun setLayoutId(): Int = R.layout.mf_activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The handler goes through MFRxUtils.doubleClick instead of a plain listener.
        MFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                // Whitespace-only input is trimmed to empty and rejected here.
                if (content.isEmpty()) {
                    MFToastUtils.showShort("请输入反馈内容")
                    return
                }
                val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
                mViewModel.getFeedback(MFFeedbackBean(content, contact))
            }
        })
    }

    override fun initData() {
    }

    override fun startObserve() {
        // Registered once, after onCreate's initView and initData, and tied to this activity's
        // lifecycle.
        mViewModel.feedbackLiveData.observe(this) {
            MFToastUtils.showShort("提交成功，感谢您的反馈")
            finish()
        }
    }

    override fun initVM(): FeedbackViewModelMF {
        return getViewModel<FeedbackViewModelMF>()
    }
}
