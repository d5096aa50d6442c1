/*
 * Builds the settings screen: it shows the current cache size and app version, and wires click
 * handlers for going back, checking for updates, clearing the cache, toggling a stored "push" flag
 * and two account actions. The update check sends a request through the view model, and
 * startObserve listens on updateData to show either an upgrade dialog or a toast. Both account
 * flows end by posting mGoUnlockTask to mHandler2 with a three-second delay. That task wipes local
 * settings, history and the external callshow folder, then closes the activities through
 * ActivityUtil. Dialogs are created on first use and kept in fields, so repeated taps reuse them.
 */
package com.cytaria.callshow.magic.ui.me

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.support.lock.state.config.store.LockConfig
import com.google.gson.Gson
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.dialog.ClearInfroDialogMF
import com.cytaria.callshow.magic.dialog.LogoutDialogMF
import com.cytaria.callshow.magic.dialog.MFClearCacheDialog
import com.cytaria.callshow.magic.dialog.MFFxVersionDialog
import com.cytaria.callshow.magic.model.MFUpdateInfoBean
import com.cytaria.callshow.magic.model.MFUpdateRequest
import com.cytaria.callshow.magic.ui.base.MFBaseVMActivity
import com.cytaria.callshow.magic.util.ActivityUtil
import com.cytaria.callshow.magic.util.MFAppSizeUtils
import com.cytaria.callshow.magic.util.MFAppUtils
import com.cytaria.callshow.magic.util.MFChannelUtil
import com.cytaria.callshow.magic.util.MFRxUtils
import com.cytaria.callshow.magic.util.MFSearchHiUtils
import com.cytaria.callshow.magic.util.MFShowResultUtils
import com.cytaria.callshow.magic.util.MFToastUtils
import com.cytaria.callshow.magic.util.MmkvUtil
import com.cytaria.callshow.magic.util.SPUtils
import com.cytaria.callshow.magic.util.StatusBarUtil
import com.cytaria.callshow.magic.vm.MainViewModelMF
import com.umeng.analytics.MobclickAgent
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineActivityMF : MFBaseVMActivity<MainViewModelMF>() {
    /**
     * Holds the most recent upgrade dialog built in startObserve; it is replaced by a new instance
     * on every result that calls for an upgrade.
     */
    private var versionDialogMF: MFFxVersionDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "setting")
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        // 展示缓存的内容出来
        val cacheSize = MFAppSizeUtils.getCacheSize(this)
        findViewById<TextView>(R.id.iv_sz_qchc).text = cacheSize
        findViewById<TextView>(R.id.iv_update_right).text = "V " + MFAppUtils.getAppVersionName()
        // Taps reach each onEventClick through MFRxUtils.doubleClick rather than through a plain
        // click listener.
        MFRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        //检查更新
        MFRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivityMF, "jcgx")
                // The app source and config key are fixed values and the channel comes from
                // MFChannelUtil; the answer arrives later through updateData in startObserve, not
                // as a return value.
                val mfUpdateRequest = MFUpdateRequest()
                mfUpdateRequest.appSource = "mfldx"
                mfUpdateRequest.channelName = MFChannelUtil.getChannel(this@MineActivityMF)
                mfUpdateRequest.configKey = "version_message_info"
                mViewModel.lqUpData(mfUpdateRequest)
            }
        })
        //清除缓存
        MFRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_sz_qchc), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivityMF, "qchc")
                val s = MFAppSizeUtils.getCacheSize(this@MineActivityMF)
                // A size string of exactly "0.00B" counts as nothing to clear, so a toast is shown
                // and no dialog opens; any other string, however small the size, leads to the
                // confirmation dialog.
                if (s == "0.00B") {
                    Toast.makeText(this@MineActivityMF, "您的应用已经很干净了！", Toast.LENGTH_SHORT).show()
                    return
                }
                val clearDialog = MFClearCacheDialog(this@MineActivityMF)
                clearDialog.setSuListen(object : MFClearCacheDialog.Linsten {
                    override fun onClick() {
                        // Clearing runs only after the user confirms in the dialog, and the label
                        // is then refreshed by reading the size again.
                        MFAppSizeUtils.clearCache(this@MineActivityMF)
                        val cacheSize1 = MFAppSizeUtils.getCacheSize(this@MineActivityMF)
                        findViewById<TextView>(R.id.iv_sz_qchc).text = cacheSize1
                    }
                })
                clearDialog.show()
            }
        })

        // The checkbox starts from the stored "push" value, or false when none is stored, and each
        // toggle writes straight back; deleteAllLocalData later resets the value to false.
        findViewById<CheckBox>(R.id.cb_push).isChecked = SPUtils.getInstance().getBoolean("push", false)
        findViewById<CheckBox>(R.id.cb_push).setOnCheckedChangeListener { button, b ->
            SPUtils.getInstance().put("push", b)
        }

        MFRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                // This is the first step of a two-dialog flow: the mode 0 dialog is made once, and
                // agreeing opens the second dialog through showUnRegistAccoutTwo instead of acting
                // directly.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = LogoutDialogMF(this@MineActivityMF, 0)
                }
                val unRegistAccountDialog = this@MineActivityMF.unRegistAccountDialog!!
                // The listener is set again on every tap, replacing the one set before.
                unRegistAccountDialog.setSurekListen(object : LogoutDialogMF.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog.show()
            }
        })
        MFRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : MFRxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = ClearInfroDialogMF(this@MineActivityMF)
                }
                val deleteUserDialog = this@MineActivityMF.deleteUserDialog!!
                deleteUserDialog.setSureListen(object : ClearInfroDialogMF.OnClickListen {
                    override fun onClickSure() {
                        // Confirming does not clear anything at once; the wipe and exit happen in
                        // mGoUnlockTask after 3000 ms.
                        Toast.makeText(this@MineActivityMF,"已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        mHandler2.postDelayed(mGoUnlockTask, 3 * 1000L)
                    }
                })
                deleteUserDialog.show()
            }
        })
    }

    /**
     * This main-looper handler is used only for the delayed exit, and deleteAllLocalData removes
     * all of its pending callbacks.
     */
    var mHandler2: Handler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main thread after the delay, removing the data first and then calling
     * popAllActivity to close the activities.
     */
    private val mGoUnlockTask = Runnable {
        deleteAllLocalData()
        ActivityUtil.getInstance().popAllActivity()
    }

    private fun deleteAllLocalData() {
        // Clearing every pending callback first means that if both account flows queued this task,
        // the second queued run is dropped once the first one starts.
        mHandler2.removeCallbacksAndMessages(null)
        MmkvUtil.set("permission", 0L)
        LockConfig.isLock = false
        SPUtils.getInstance().put("push", false)
        MFSearchHiUtils().clearHistory()
        MFShowResultUtils.clearHistory()
        // The target is a folder named callshow directly under the external storage root.
        val path =
            Environment.getExternalStorageDirectory().path + File.separator + "callshow"
        deleteDir(path)
    }

    private var deleteUserDialog: ClearInfroDialogMF? = null
    private var unRegistAccountDialog: LogoutDialogMF? = null
    private var unRegistAccountDialogTwo: LogoutDialogMF? = null

    private fun deleteDir(path: String) {
        // Without write permission on external storage the folder is left untouched, while the
        // other resets above have already run; no permission request is made here.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val file: File = File(path)
        deleteDirAndFile(file)
    }

    private fun deleteDirAndFile(file: File?) {
        // Returns at once for null, missing or non-directory input, so a plain file passed in is
        // never removed; subdirectories are handled depth first before this directory's own
        // delete.
        if (file == null || !file.exists() || !file.isDirectory) return
        for (lsf in file.listFiles()) {
            if (lsf.isFile) {
                // A file whose path appears in the stored CallPhoneVideo or CallShowRing string
                // is skipped and kept; the directory delete below then has no effect while
                // anything remains in it.
                if (MmkvUtil.getString("CallPhoneVideo") != null) {
                    val contains = MmkvUtil.getString("CallPhoneVideo").contains(lsf.toString())
                    if (contains) {
                        continue
                    }
                }
                if (MmkvUtil.getString("CallShowRing") != null) {
                    val contains1 = MmkvUtil.getString("CallShowRing").contains(lsf.toString())
                    if (contains1) {
                        continue
                    }
                }
                lsf.delete()
            } else if (lsf.isDirectory) {
                deleteDirAndFile(lsf)
            }
        }
        file.delete()
    }

    /**
     * Second confirmation step, reached only from the first dialog's agree action and using mode
     * 1; confirming here posts the same delayed task as the revocation flow.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = LogoutDialogMF(this, 1)
        }
        val unRegistAccountDialogTwo = this.unRegistAccountDialogTwo!!
        unRegistAccountDialogTwo.setSurekListen(object : LogoutDialogMF.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MineActivityMF,"已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler2.postDelayed(mGoUnlockTask, 3 * 1000L)
            }
        })
        unRegistAccountDialogTwo.show()
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel?.updateData?.observe(this) {
            val mfUpdateBean = it
            // For each emitted value, configValue is parsed as JSON into MFUpdateInfoBean before
            // the status is checked.
            val mfUpdateInfoBean =
                Gson().fromJson(mfUpdateBean!!.configValue, MFUpdateInfoBean::class.java)
            if (mfUpdateBean.status == 1) {
                // With status 1, a null bean or a missing versionId returns silently with no
                // toast, while any other status shows the same "already latest" toast as a version
                // that is not newer.
                if (mfUpdateInfoBean == null || mfUpdateInfoBean.versionId == null) return@observe
                // isUpdata compares the installed version name with the server versionId; a true
                // result builds a new dialog from the versionId, body, download URL and mustUpdate
                // flag.
                if (MFAppSizeUtils.isUpdata(
                        MFAppUtils.getAppVersionName(),
                        mfUpdateInfoBean.versionId!!
                    )
                ) {
                    //升级
                    versionDialogMF = MFFxVersionDialog(
                        this, mfUpdateInfoBean.versionId!!, mfUpdateInfoBean.versionBody!!,
                        mfUpdateInfoBean.downloadUrl!!, mfUpdateInfoBean.mustUpdate!!
                    )
                    versionDialogMF!!.show()
                } else {
                    MFToastUtils.showShort("您已是最新版本")
                }
            } else {
                MFToastUtils.showShort("您已是最新版本")
            }
        }
    }

    override fun initVM(): MainViewModelMF {
        // Resolves MainViewModelMF through Koin's getViewModel for this activity.
        return getViewModel<MainViewModelMF>()
    }
}
