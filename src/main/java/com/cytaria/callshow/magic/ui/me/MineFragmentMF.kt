/*
 * Builds the "mine" page as a fragment whose initView wires each row of its layout to a callback
 * through MFRxUtils.doubleClick. Each callback either opens an activity, opens an agreement page
 * through WebviewHelper, or first asks for storage permissions. Several rows record an analytics
 * event before navigating. Only the local-video row depends on a runtime permission result, and
 * initData does nothing.
 */
package com.cytaria.callshow.magic.ui.me

import android.Manifest
import android.annotation.SuppressLint
import android.widget.RelativeLayout
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.callshow.MFLocalVideoListActivityMF
import com.cytaria.callshow.magic.dialog.MFPermissionWarningDialog
import com.cytaria.callshow.magic.ui.base.MFBaseFragment
import com.cytaria.callshow.magic.ui.web.WebviewHelper
import com.cytaria.callshow.magic.util.MFRxUtils
import com.cytaria.callshow.magic.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import org.jetbrains.anko.support.v4.startActivity

/**
 *Describe:我的
 */
class MineFragmentMF : MFBaseFragment() {
    override fun setLayoutResId(): Int {
        // layout resource id of the "mine" page
        return 2131427414
    }

    override fun initView() {
        // The !! on activity and view throw unless the fragment is attached and its view already
        // exists, so initView must run after the view is created.
        StatusBarUtil.setPaddingSmart(activity!!, view!!.findViewById<RelativeLayout>(R.id.rl_mine_top))
        // The view lookups happen once here, while context and activity inside each callback are
        // read only when the row is clicked.
        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_call_show), object : MFRxUtils.OnEvent{
            override fun onEventClick() {
                startActivity<CallHistoryActivityMF>()
            }
        })
        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_set_local), object : MFRxUtils.OnEvent{
            override fun onEventClick() {
                // The local video list opens only after the storage permission check, not directly
                // from the click.
                checkAndRequestPermission()
            }
        })
        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_setting), object : MFRxUtils.OnEvent{
            override fun onEventClick() {
                startActivity<MineActivityMF>()
            }
        })

        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_xy), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                // The event id is sent before the agreement opens, and the key and title are
                // passed to WebviewHelper as given.
                MobclickAgent.onEvent(context, "yhxy")
                WebviewHelper.showAgreement(context, "user_agreement", "用户协议")
            }
        })

        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_ys), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(context, "ysxy")
                WebviewHelper.showAgreement(context, "privacy_agreement", "隐私协议")
            }
        })

        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_gywm), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                // These rows pass activity rather than context to the event call; both refer to
                // the host while the fragment is attached.
                MobclickAgent.onEvent(activity, "gywm")
                startActivity<AboutUsActivityMF>()
            }
        })

        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_lxkf_mine), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "lxkf")
                startActivity<ContactActivityMF>()
            }
        })
        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_yjfk_mine), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "yjfk")
                startActivity<FeedbackActivityMF>()
            }
        })

        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_sdk), object : MFRxUtils.OnEvent{
            override fun onEventClick() {
                // requireContext throws if the fragment is detached, whereas the agreement rows
                // above pass the nullable context.
                WebviewHelper.showAgreement(requireContext(), "sdk_list_agreement", "第三方SDK列表")
            }
        })
        MFRxUtils.doubleClick(view!!.findViewById<RelativeLayout>(R.id.rl_detailed), object : MFRxUtils.OnEvent{
            override fun onEventClick() {
                WebviewHelper.showAgreement(requireContext(), "detailed_list_agreement", "收集个人信息明示清单")
            }
        })
    }

    /**
     * The Disposable returned by subscribe is not kept, which is what this lint suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // RxPermissions is bound to this fragment, so the request and its result go through the
        // fragment's host.
        RxPermissions(this)
            .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                // requestEachCombined emits one Permission for write and read storage together,
                // granted only when both are.
                override fun accept(permission: Permission) {
                    //读写权限已给
                    if (permission.granted) {
                        startActivity<MFLocalVideoListActivityMF>()
                    }else{
                        // Any outcome that is not granted, including a refusal the user asked not
                        // to be shown again, opens the warning dialog. activity!! throws if the
                        // fragment has been detached by the time the result arrives.
                        MFPermissionWarningDialog(activity!!).show()
                    }
                }
            })
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {
    }

}
