/*
 * Shows the stored history as a two-column grid and lets the user select and delete entries. The
 * edit button works in two steps: the first tap puts the adapter into edit mode and relabels the
 * button, and later taps open a confirmation dialog. On confirm, the selected ids are collected,
 * each one is deleted from storage, and the list is reloaded through init. mHistoryListMF is the
 * list the adapter was built with, so reloads change it in place and then notify the adapter. The
 * activity is registered on EventBus from initView until onDestroy and repaints the grid on
 * "setCallPhone" messages, including the one it posts itself.
 */
package com.cytaria.callshow.magic.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.adapter.MFHistoryAdapter
import com.cytaria.callshow.magic.callshow.MFVideoListActivityMF
import com.cytaria.callshow.magic.dialog.MFClearHistoryDialog
import com.cytaria.callshow.magic.model.MFMessageWrap
import com.cytaria.callshow.magic.model.MFVideoListBean
import com.cytaria.callshow.magic.ui.base.MFBaseActivity
import com.cytaria.callshow.magic.util.MFLogUtils
import com.cytaria.callshow.magic.util.MFShowResultUtils
import com.cytaria.callshow.magic.util.MmkvUtil
import com.cytaria.callshow.magic.util.StatusBarUtil

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *历史记录
 */
class CallHistoryActivityMF : MFBaseActivity() {
    //编辑
    private var canEdit = true

    //适配器
    private var adapterMF: MFHistoryAdapter? = null

    //历史记录列表
    private var mHistoryListMF: MutableList<MFVideoListBean.DataDTO> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.mf_activity_call_history_media
    }

    @SuppressLint("CutPasteId")
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_call_history_top))
        StatusBarUtil.darkMode(this,true)
        findViewById<RecyclerView>(R.id.rcv_call_history).layoutManager =
            GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //编辑删除
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // canEdit is cleared on the first tap and never set back, so every later tap goes to
            // the delete dialog.
            if (canEdit) {
                canEdit = false
                getEdit()
            } else {
                getDelete()
            }
        }
    }

    override fun initData() {
        init()
    }


    private fun init() {
        // The edit button is hidden when there is no history, so neither the edit nor the delete
        // flow can start on an empty list.
        if (MFShowResultUtils.getHistoryList().size > 0) {
            findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        }
        dealData()
    }

    /**
     * Refills the shared list from storage in reversed order. The adapter is created only once;
     * later calls reuse it and call notifyDataSetChanged, because it still holds the same list
     * object.
     */
    private fun dealData() {
        //历史记录列表
        mHistoryListMF.clear()
        val historyList = MFShowResultUtils.getHistoryList()
        if (historyList.size > 0) {
            Collections.reverse(historyList)
            mHistoryListMF.addAll(historyList)
            if (adapterMF == null) {
                adapterMF = MFHistoryAdapter(this, mHistoryListMF)
                findViewById<RecyclerView>(R.id.rcv_call_history).adapter = adapterMF
            } else {
                adapterMF?.notifyDataSetChanged()
            }
            adapterMF?.setOnCheckBoxClickListener(object : MFHistoryAdapter.OnCheckBoxClickListener{
                // Only istype has an effect: the delete button is enabled while at least one item
                // is selected. goodsIds is only logged. The !! throws if an item's isSelected is
                // null.
                override fun onItemClick(id: String, historyBox: CheckBox?) {
                    Log.e("historyIds", id)
                    var goodsIds = ""
                    var istype = false
                    for (item in mHistoryListMF) {
                        if (item.isSelected!!) {
                            istype = true
                            if (TextUtils.isEmpty(goodsIds)) {
                                goodsIds += id
                                Log.e("historyIds111", goodsIds)
                            } else {
                                goodsIds = "$goodsIds,$id"
                                Log.e("goodsIds222", goodsIds)
                            }
                        }
                    }
                    findViewById<TextView>(R.id.tv_edit).isEnabled = istype
                }

            })

            adapterMF?.setOnItemClickListener(object : MFHistoryAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    MFVideoListActivityMF.start(this@CallHistoryActivityMF, mHistoryListMF, position)
                }
            })
        } else {
            // When the history is empty, the grid is hidden and the empty-state layout is shown.
            findViewById<RecyclerView>(R.id.rcv_call_history).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
        }
    }

    /**
     * Disables the button until a checkbox callback enables it. It passes the current canEdit
     * value, which the tap handler has already cleared, to the adapter, then rebinds every cell.
     */
    private fun getEdit() {
        findViewById<TextView>(R.id.tv_edit).isEnabled = false
        findViewById<TextView>(R.id.tv_edit).text="删除"
        setCanEdit(canEdit)
        getNotifi()
    }

    private fun getDelete() {
        var clearDialog = MFClearHistoryDialog(this)
        clearDialog.setOnSelectButtonListener(object : MFClearHistoryDialog.OnSelectButtonListener {
            override fun sure() {
                deleteHistory()
            }
        })
        clearDialog.show()
    }

    /**
     * Joins the selected ids with a trailing comma each. For example, selected ids 3 and 7 give
     * "3,7,".
     */
    private fun deleteHistory() {
        if (mHistoryListMF.size > 0) {
            var historyIds = ""
            for (item in mHistoryListMF) {
                if (item.isSelected!!) {
                    historyIds = historyIds + item.id + ","
                }
            }
            toDelete(historyIds)
        }
    }

    /**
     * Splitting "3,7," gives "3", "7" and an empty string, and the empty string is skipped. If a
     * deleted id matches the video stored under "CallPhoneVideo", that key is cleared and a
     * "setCallPhone" message is posted before the entry is removed. The !! on the lookup result
     * throws if no history entry has that id. init then reloads the list and button visibility.
     */
    private fun toDelete(historyIds: String) {
        if (!TextUtils.isEmpty(historyIds)) {
            var historyIdList = historyIds.split(",")
            for (item in historyIdList) {
                if (!TextUtils.isEmpty(item)){
                    findViewById<TextView>(R.id.tv_edit).isEnabled = false
                    if (item == MFShowResultUtils.findIdByUrl(MmkvUtil.getString("CallPhoneVideo"))){
                        MmkvUtil.set("CallPhoneVideo","")
                        EventBus.getDefault().post(MFMessageWrap.getInstance("setCallPhone"))
                    }
                    var video = MFShowResultUtils.findHistoryById(item)
                    MFShowResultUtils.deleteHistory(video!!)
                }
            }
            init()
        }
    }

    /**
    刷新
     */
    fun getNotifi(){
        // Rebinds every position without replacing data, so the cells redraw for the adapter's new
        // edit state.
        adapterMF?.notifyItemRangeChanged(0,mHistoryListMF.size)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    //设置编辑状态
    fun setCanEdit(can: Boolean) {
        adapterMF?.setCanEdit(can)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent( event: MFMessageWrap) {
        if (event.message == "setCallPhone"){
            MFLogUtils.d("update list "+event.message)
            adapterMF?.notifyDataSetChanged()
        }
    }
}
