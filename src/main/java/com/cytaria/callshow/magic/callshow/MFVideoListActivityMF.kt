/*
 * Shows a vertically paged, full-screen list of videos and lets the user turn the one on screen
 * into the call-screen video or the ringtone. start() hands over the list, start index, category
 * id and page number through companion fields, which initView and the field initializers read when
 * the activity is created. A PagerSnapHelper and a scroll listener track the settled page, move
 * playback to it and fetch the next page through getDataList when two items remain. A set action
 * runs from a button through pendingAction, checkAndRequestPermission, downloadVideo and
 * resumeSettingFlow to requestSetDefault, and ends in showSetCallDialog, which records the choice
 * in MmkvUtil and posts an EventBus message. While a download runs, ll_back is disabled, and that
 * flag also blocks scrolling and the back key.
 */
package com.cytaria.callshow.magic.callshow

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.adapter.MFBaseRecAdapter
import com.cytaria.callshow.magic.adapter.MFBaseRecViewHolder
import com.cytaria.callshow.magic.dialog.MFPermissionWarningDialog
import com.cytaria.callshow.magic.dialog.MFSettingCallshowDialog
import com.cytaria.callshow.magic.model.MFMessageWrap
import com.cytaria.callshow.magic.model.MFVideoListBean
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.net.VIDEO_URL
import com.cytaria.callshow.magic.ui.base.MFBaseActivity
import com.cytaria.callshow.magic.ui.ring.RingSetUtil
import com.cytaria.callshow.magic.util.MFLogUtils
import com.cytaria.callshow.magic.util.MFRxUtils
import com.cytaria.callshow.magic.util.MFShowResultUtils
import com.cytaria.callshow.magic.util.MmkvUtil
import com.cytaria.callshow.magic.util.StatusBarUtil
import com.cytaria.callshow.magic.util.isInternetAvailable
import com.cytaria.callshow.magic.view.MyVideoPlayer
import com.umeng.analytics.MobclickAgent

import java.util.UUID

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import com.bumptech.glide.Glide

import androidx.recyclerview.widget.PagerSnapHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import app.cache.media.DownloadCallback
import app.cache.media.MediaCacheUtil
import app.cache.media.DownloadTask
import com.base.callshow.core.util.DialerUtils
import com.base.callshow.core.util.VideoAudioExtractor

/**
 * @desc 视频试听 播放
 */
class MFVideoListActivityMF : MFBaseActivity() {

    private var adapter: VideoListAdapter? = null
    /**
     * Video of the page that the buttons reflect and that set actions apply to. onHolder sets it
     * when the bound position equals currentPosition, and the scroll listener sets it when a page
     * settles.
     */
    private var currentVideo: MFVideoListBean.DataDTO? = null
    /**
     * Becomes false once a fetched page returns fewer than 10 items. After that, reaching the
     * second-to-last item no longer triggers getDataList.
     */
    private var hasMore = true
    /**
     * Set in onPause and cleared in onResume, so goOnPlayOnResume runs only after a real pause,
     * not on the first onResume after creation.
     */
    var wasPaused = false

    //翻页组件
    private lateinit var scrollHelper: PagerSnapHelper
    /**
     * Holder of the settled page. updateVideoButtons changes only this holder's views, so it must
     * point at the visible page before that call.
     */
    private var currentHolder: VideoViewHolder? = null
    /**
     * Read from the companion's startPosition when the activity object is constructed, so start()
     * must have set it first. The scroll listener compares it with each newly settled position to
     * tell a page change from a settle on the same page.
     */
    private var currentPosition = startPosition
    /**
     * Request codes that onActivityResult uses to tell apart the default-dialer request, the
     * write-settings screen and the local video picker.
     */
    private val REQUEST_CALL_DEFAULT = 100
    private val REQUEST_WRITE_SETTINGS = 101
    private val REQUEST_SET_RING = 102
    /**
     * Which set flow the last tapped button started: "ring", "call" or "video". It is read again
     * after permission, download and system-screen round trips, and a later tap replaces it.
     */
    private var pendingAction: String? = null
    /**
     * Job of the latest getDataList call; onDestroy cancels it.
     */
    private var coroutineJob: Job? = null
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Values pass from start() to the new activity through these static fields, not through the
     * Intent, so every instance of the activity shares them.
     */
    companion object {
        private var pageNo = 0
        private var startPosition = 0
        /**
         * The list object the caller passed in. getDataList appends later pages to it, and the
         * scroll listener indexes it by adapter position.
         */
        private var dataList: MutableList<MFVideoListBean.DataDTO>? = null
        private var categoryId: String? = ""
        /**
         * Writes the companion fields before startActivity, so initView and the currentPosition
         * initializer see them. Example: start(ctx, list, 3, id, 1) opens on item 3, and the first
         * prefetch asks for page 2.
         */
        fun start(
            context: Context,
            videoList: MutableList<MFVideoListBean.DataDTO>?,
            start: Int = 0,
            id: String? = "",
            page: Int = 0
        ) {
            val intent = Intent(context, MFVideoListActivityMF::class.java)
            startPosition = start
            dataList = videoList  // 保存数据
            categoryId = id
            pageNo = page
            context.startActivity(intent)
        }
    }

    // 视频列表页布局
    override fun setLayoutId(): Int = 2131427433

    /**
     * Sets up the pager. PagerSnapHelper snaps to one item per fling, and the list is moved to
     * startPosition without animation before any scrolling happens.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_video_top))
        scrollHelper = PagerSnapHelper()
        scrollHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rcv_video_list))
        adapter = VideoListAdapter(dataList)
        // Vertical scrolling is allowed only while ll_back is enabled. downloadVideo disables
        // ll_back for the whole download, so the user cannot page away from the video being
        // fetched.
        layoutManager = object : LinearLayoutManager(this@MFVideoListActivityMF) {
            override fun canScrollVertically() =
                findViewById<LinearLayout>(R.id.ll_back).isEnabled
        }
        findViewById<RecyclerView>(R.id.rcv_video_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcv_video_list).adapter = adapter
        // 设置初始位置
        findViewById<RecyclerView>(R.id.rcv_video_list).scrollToPosition(startPosition)
        // 返回按钮点击事件
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // 声音开关点击事件
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener {
            // The toggle works only online. Offline it shows a toast and leaves the volume and the
            // icon as they are.
            if (!isInternetAvailable()) {
                Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            try {
                // isNoVoice is the stored mute flag, where true means muted. A tap while muted
                // sets volume 1 and stores false, and a tap while unmuted sets volume 0 and stores
                // true.
                if (MmkvUtil.getBoolean("isNoVoice")) {
                    // 打开声音
                    MyVideoPlayer.setVolume(1)
                    findViewById<ImageView>(R.id.iv_voice).setImageResource(2131492934)
                    MmkvUtil.set("isNoVoice", false)
                } else {
                    // 关闭声音
                    MyVideoPlayer.setVolume(0)
                    findViewById<ImageView>(R.id.iv_voice).setImageResource(2131492935)
                    MmkvUtil.set("isNoVoice", true)
                }
            } catch (e: Exception) {}
        }
        // On every creation this restores only the icon from the stored flag; it does not call
        // setVolume.
        if (MmkvUtil.getBoolean("isNoVoice")) {
            findViewById<ImageView>(R.id.iv_voice).setImageResource(2131492935)
        } else {
            findViewById<ImageView>(R.id.iv_voice).setImageResource(2131492934)
        }
    }

    /**
     * The listener ignores scroll movement and acts only when the list reaches SCROLL_STATE_IDLE.
     */
    override fun initData() {
        // 添加滚动监听
        findViewById<RecyclerView>(R.id.rcv_video_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findSnapView returns the view PagerSnapHelper has snapped to. Its adapter
                    // position is used directly as an index into dataList, so list positions and
                    // adapter positions must stay aligned.
                    val snapView = scrollHelper.findSnapView(layoutManager)
                    // 判断当前RecyclerView滚动位置
                    val snapPosition = recyclerView.getChildAdapterPosition(snapView!!)
                    val holder = recyclerView.getChildViewHolder(snapView)
                    if (holder is VideoViewHolder) {
                        // 监听切换：每次停下都指向停住的那页，并按它刷新按钮
                        currentVideo = dataList?.get(snapPosition) // 更新当前视频
                        // This runs on every idle state, even when the page did not change, so the
                        // buttons are refreshed after any settle.
                        currentHolder = holder // 缓存Holder
                        updateVideoButtons()
                    }
                    // 判断如果没有滑动，不做处理
                    if (currentPosition != snapPosition) {
                        // 关闭JZVideo
                        Jzvd.releaseAllVideos()
                        // Reached only when the settled position changed, after every Jzvd player
                        // has been released. A drag that springs back to the same page skips this
                        // block, and that page keeps playing.
                        if (holder is VideoViewHolder) {
                            // 自动播放
                            if (isInternetAvailable()) {
                                holder.player.startVideo()
                            } else {
                                Toast.makeText(
                                    this@MFVideoListActivityMF, "网络连接异常！", Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                        // 监听滑动到行将结束，做自动无限滚动
                        if (snapPosition == dataList!!.size - 2 && hasMore) {
                            // Prefetch trigger. With 10 items loaded, settling on index 8 requests
                            // the next page. pageNo is incremented before the call, and
                            // getDataList decrements it again if the request throws.
                            pageNo++
                            getDataList()
                        }
                    }
                    // Updated on every idle state, including when the position did not change.
                    currentPosition = snapPosition
                }
            }
        })
    }

    // 检查网络并申请存储权限
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Both file-based flows start here. The method checks the network, then requests both
        // storage permissions as one combined result, and only when they are granted does it
        // dispatch on pendingAction.
        if (!isInternetAvailable()) {
            Toast.makeText(this, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        .subscribe { permission ->
            if (permission.granted) {
                // "ring" and "call" both download the media first. "video" opens the local video
                // list and expects its result under REQUEST_SET_RING.
                when (pendingAction) {
                    "ring" -> downloadVideo()
                    "call" -> downloadVideo()
                    "video" -> {val intent = Intent(this@MFVideoListActivityMF, MFLocalVideoListActivityMF::class.java)
                        startActivityForResult(intent, REQUEST_SET_RING)}
                }
            } else {
                // On denial this shows the warning dialog and leaves pendingAction unchanged.
                MFPermissionWarningDialog(this@MFVideoListActivityMF).show()
            }
        }
    }

    // 重写该方法进行监听返回事件
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While a download runs, ll_back is disabled, and the back key is consumed here so the
        // screen cannot be left mid-download. Other keys, and back while ll_back is enabled, get
        // the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val imageViewBack = findViewById<LinearLayout>(R.id.ll_back)
            val isDownloading = !imageViewBack.isEnabled
            if (isDownloading) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }


    override fun onPause() {
        super.onPause()
        // Pauses the Jzvd player and marks the pause for onResume.
        Jzvd.goOnPlayOnPause()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        // 确保页面重新可见时才播放
        if (wasPaused) {
            Jzvd.goOnPlayOnResume()
            wasPaused = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MFLogUtils.e("video list onDestroy")
        // Cancels the latest page-fetch coroutine, then releases all Jzvd players.
        if(coroutineJob!=null){
            coroutineJob?.cancel()
            coroutineJob=null
        }
        // 视频被销毁
        Jzvd.releaseAllVideos()
    }

    /**
     * Fetches page pageNo of categoryId, 10 items per page, and appends the result to dataList.
     * The coroutine runs on the main dispatcher, so the list and the adapter are changed on the UI
     * thread.
     */
    private fun getDataList() {
        coroutineJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String, Any>()
                map["a"] = "YOUR_APP_KEY"
                map["id"] = categoryId!!
                map["px"] = pageNo
                map["ps"] = 10
                // tc gets a new random value on each request: a UUID string with its four hyphens
                // removed, which leaves 32 hex characters.
                map["tc"] =UUID.randomUUID().toString().replace("-", "")
                val response = MFCommonMFRetrofitClient(VIDEO_URL).service.getVideoList(map)
                val videoList = response.data
                // A null data field returns without changing hasMore or pageNo. Otherwise a short
                // page marks the end: 7 items sets hasMore to false, an empty page does too, and
                // exactly 10 keeps it true. The insert range starts at the old size. For example,
                // 20 items plus 10 received gives size 30, and the insert starts at index 20 with
                // a count of 10.
                if (videoList == null) return@launch
                // 判断是否还有更多数据
                if (videoList.size < 10) hasMore = false
                // 追加数据到现有列表
                dataList?.addAll(videoList)
                // 只通知新增的项：整表刷新会重绑正在播放的那页，把视频重置
                adapter?.notifyItemRangeInserted(dataList!!.size - videoList.size, videoList.size)
            } catch (e: Exception) {
                pageNo-- // 这页没拿到，下次再要同一页
            }
        }
    }

    // 视频列表适配器
    inner class VideoListAdapter(list: List<MFVideoListBean.DataDTO>?) :
        MFBaseRecAdapter<MFVideoListBean.DataDTO, VideoViewHolder>(list) {
        override fun onCreateHolder(): VideoViewHolder {
            val view = getViewByRes(R.layout.mf_item_video_detail)
            return VideoViewHolder(view)
        }

        /**
         * Runs for every bind, including rebinds of recycled holders, so the click handlers and
         * the player source are set again each time.
         */
        override fun onHolder(holder: VideoViewHolder?, itemData: MFVideoListBean.DataDTO?, position: Int) {
            // Only the page on screen becomes currentHolder/currentVideo; a prefetched or rebound
            // neighbour is pointed at when the scroll listener settles on it.
            if (position == currentPosition) {
                currentHolder = holder
                currentVideo = itemData
            }
            // Forces each item to fill the RecyclerView's height, so one item equals one snapped
            // page.
            holder?.itemView!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Preview sets the global VideoClick flag to true and refreshes the buttons, which
            // hides the rl_show overlay and shows the llSet panel. Offline, the tap only shows a
            // toast.
            MFRxUtils.doubleClick(holder.tvShow, object : MFRxUtils.OnEvent {
                override fun onEventClick() {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@MFVideoListActivityMF, "网络连接异常！", Toast.LENGTH_LONG).show()
                        return
                    }
                    MobclickAgent.onEvent(this@MFVideoListActivityMF, "yl")
                    MmkvUtil.set("VideoClick", true)
                    updateVideoButtons()
                }
            })
            // Starts the "video" flow, which picks a local video after the storage permission is
            // granted.
            MFRxUtils.doubleClick(holder.tvVideoZz, object : MFRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@MFVideoListActivityMF, "spzz")
                    pendingAction = "video"
                    checkAndRequestPermission()
                }
            })
            // Starts the "ring" flow: permission, download, audio extraction, write-settings,
            // ringtone, then the confirm dialog.
            MFRxUtils.doubleClick(holder.tvRingZz, object : MFRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@MFVideoListActivityMF, "szls")
                    pendingAction = "ring"
                    checkAndRequestPermission()
                }
            })
            // Both call buttons and tvSet start the same "call" flow, which ends with this video
            // stored as CallPhoneVideo.
            MFRxUtils.doubleClick(holder.ivRefuse, object : MFRxUtils.OnEvent {
                override fun onEventClick() {
                    pendingAction = "call"
                    checkAndRequestPermission()
                }
            })
            MFRxUtils.doubleClick(holder.ivAccept, object : MFRxUtils.OnEvent {
                override fun onEventClick() {
                    pendingAction = "call"
                    checkAndRequestPermission()
                }
            })
            MFRxUtils.doubleClick(holder.tvSet, object : MFRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@MFVideoListActivityMF, "szldx")
                    pendingAction = "call"
                    checkAndRequestPermission()
                }
            })
            // Refreshes currentHolder, which may not be the holder being bound. This holder
            // changes only when position equals currentPosition.
            updateVideoButtons()
            // 背景点击事件
            holder.ivBg.setOnClickListener {
                // Tapping the background flips the VideoClick flag. The flag is stored globally,
                // so the chosen mode carries over to other pages and later visits.
                // updateVideoButtons disables ivBg once this video is set.
                if (MmkvUtil.getBoolean("VideoClick")) {
                    MmkvUtil.set("VideoClick", false)
                } else {
                    MmkvUtil.set("VideoClick", true)
                }
                updateVideoButtons()
            }
            holder.tvVideoName.text = itemData?.nm
            // Loads the url and title into the player, and Glide loads the poster image into the
            // player's poster view.
            holder.player.setUp(itemData?.url, itemData?.nm, Jzvd.SCREEN_NORMAL)
            Glide.with(context)
                .load(itemData?.pvurl)
                .into(holder.player.posterImageView)
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
            // 自动播放
            if (startPosition == position) {
                // This compares against startPosition, not currentPosition, so binding starts
                // playback only for the item the screen opened on. Later pages are started by the
                // scroll listener.
                if (isInternetAvailable()) {
                    holder.player.startVideo()
                } else {
                    Toast.makeText(this@MFVideoListActivityMF, "网络连接异常！", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    // 更新视频界面的按钮
    private fun updateVideoButtons() {
        // Chooses between three states of currentHolder. If the cached file path for currentVideo
        // equals the stored CallPhoneVideo, the page shows the set label, and the background and
        // the preview button are disabled. Otherwise VideoClick chooses preview mode (llSet shown,
        // overlay hidden) or normal mode (overlay shown, llSet hidden). When currentHolder is
        // null, every ?. call is skipped and nothing changes.
        MFLogUtils.e("click status ${MmkvUtil.getBoolean("VideoClick")}")
        if (MediaCacheUtil.getVideoPath(currentVideo?.url) == MmkvUtil.getString("CallPhoneVideo")) {
            currentHolder?.tvShowBack?.visibility = View.VISIBLE
            currentHolder?.llShowRight?.visibility = View.VISIBLE
            currentHolder?.llSet?.visibility = View.GONE
            currentHolder?.tvShow?.text = "已设定"
            currentHolder?.ivBg?.isEnabled = false
            currentHolder?.tvShow?.isEnabled = false
        } else {
            currentHolder?.tvShow?.text = "预览"
            currentHolder?.ivBg?.isEnabled = true
            currentHolder?.tvShow?.isEnabled = true
            if (MmkvUtil.getBoolean("VideoClick")) {
                currentHolder?.tvShowBack?.visibility = View.GONE
                currentHolder?.llShowRight?.visibility = View.GONE
                currentHolder?.llSet?.visibility = View.VISIBLE
            } else {
                currentHolder?.tvShowBack?.visibility = View.VISIBLE
                currentHolder?.llShowRight?.visibility = View.VISIBLE
                currentHolder?.llSet?.visibility = View.GONE
            }
        }
    }

    // 处理回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Continues flows that left the app. A default-dialer result of RESULT_OK leads to
        // showSetCallDialog. The write-settings screen leads to setRingtone only if the permission
        // is now granted. A return from the local video list refreshes the buttons and posts
        // setCallPhone whatever the result code.
        super.onActivityResult(requestCode, resultCode, data)
        MFLogUtils.d("setdefault callback $resultCode")
        if (requestCode == REQUEST_CALL_DEFAULT ) {
            if (resultCode == Activity.RESULT_OK) {
                showSetCallDialog()
            }else{
                showPermissionWarningDialog()
            }
        }
        else if (requestCode == REQUEST_WRITE_SETTINGS ) {
            if (Settings.System.canWrite(this)) {
                setRingtone()
            }else{
                showPermissionWarningDialog()
            }
        }
        else if (requestCode == REQUEST_SET_RING ) {
            updateVideoButtons()
            // 发布设置成功通知
            EventBus.getDefault().post(MFMessageWrap.getInstance("setCallPhone"))
        }
    }
    /**
     * Second half of a set flow, reached once the media is on disk. "ring" needs WRITE_SETTINGS
     * and "call" needs the app to be the default dialer. Each case either continues at once or
     * opens the system screen and resumes in onActivityResult. Below API 23, "ring" does nothing
     * and "call" shows a toast.
     */
    private fun requestSetDefault() {
        when (pendingAction) {
            "ring" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        setRingtone()
                    } else {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                            data = Uri.parse("package:$packageName")
                        }
                        startActivityForResult(intent, REQUEST_WRITE_SETTINGS)
                    }
                }
            }
            "call" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (DialerUtils.isDefaultDialer(this)) {
                        showSetCallDialog()
                    } else {
                        val intent = Intent("android.telecom.action.CHANGE_DEFAULT_DIALER").apply {
                            putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", packageName)
                        }
                        // resolveActivity checks that some activity handles the
                        // change-default-dialer action, because startActivityForResult throws
                        // ActivityNotFoundException when none does.
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivityForResult(intent, REQUEST_CALL_DEFAULT)
                        } else {
                            Toast.makeText(this, "该手机暂不支持设置默认电话应用！", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(this, "Android 6.0 以上才支持修改默认电话应用！", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Passes the video url and song metadata to RingSetUtil. Only onSuccess is handled, and it
     * leads to the set-call dialog.
     */
    private fun setRingtone() {
        // 设置铃声
        RingSetUtil.setDefaultRing(this, currentVideo?.url, currentVideo?.song?.name,
            currentVideo?.song?.singer,
            object : RingSetUtil.Listener {
                override fun onSuccess() {
                    // 显示设置来电秀提示弹窗
                    showSetCallDialog()
                }
            })
    }

    /**
     * On confirm, every flow stores the extracted ring path as CallShowRing. Only the "call" flow
     * also records history, stores CallPhoneVideo, clears VideoClick and notifies other listeners.
     */
    private fun showSetCallDialog() {
        val dialog = MFSettingCallshowDialog(this)
        dialog.setSureListener(object : MFSettingCallshowDialog.Linstener {
            override fun onClick() {
                // 设置来电秀
                MmkvUtil.set(
                    "CallShowRing", MediaCacheUtil.getRingPath(currentVideo?.url)
                )
                if (pendingAction == "call") {
                    var isHave = false
                    // A linear scan by id. The video is inserted into history, with isSelected
                    // cleared first, only when no existing entry has the same id.
                    for (item in MFShowResultUtils.getHistoryList()) {
                        if (item.id == currentVideo?.id) {
                            isHave = true
                        }
                    }
                    if (!isHave) {
                        currentVideo?.isSelected = false
                        MFShowResultUtils.insertHistory(currentVideo!!)
                    }
                    // Storing this path makes updateVideoButtons show the set state for this
                    // video, here and on later visits.
                    MmkvUtil.set(
                        "CallPhoneVideo", MediaCacheUtil.getVideoPath(currentVideo?.url)
                    )
                    MmkvUtil.set("VideoClick", false)
                    updateVideoButtons()
                    // 发布设置成功通知
                    EventBus.getDefault().post(MFMessageWrap.getInstance("setCallPhone"))
                }
            }
        })
        dialog.show()
    }

    private fun showPermissionWarningDialog() {
        // Mode 1 of the same dialog class. The listener's onClick has an empty body, so confirming
        // adds no action here.
        val dialog = MFSettingCallshowDialog(this, 1)
        dialog.setSureListener(SetCallDialogListener())
        dialog.show()
    }

    private fun downloadVideo() {
        // Downloads currentVideo's file through MediaCacheUtil and drives the ll_download overlay.
        // Start and progress disable ll_back, while cancel, pause, error and completion re-enable
        // it. The set flow continues only from onAlreadyDownload, or from a successful audio
        // extraction after onCompleted.
        MediaCacheUtil.downloadVideo(currentVideo?.url,object : DownloadCallback {
            override fun onAlreadyDownload() {
                MFLogUtils.d("download onAlreadyDownload")
                // 恢复设置流程
                resumeSettingFlow()
            }
            override fun onCancel(task: DownloadTask?) {
                MFLogUtils.d("download onCancel")
                // View changes go through runOnUiThread, which runs them at once on the main
                // thread and queues them from any other thread.
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }
            override fun onCompleted(task: DownloadTask?) {
                MFLogUtils.d("download onCompleted")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    // Extracts the audio track of the downloaded video into the ring path, which
                    // showSetCallDialog later stores as CallShowRing.
                    VideoAudioExtractor.extractAudio(
                        MediaCacheUtil.getVideoPath(currentVideo?.url),
                        MediaCacheUtil.getRingPath(currentVideo?.url),
                        object : VideoAudioExtractor.Callback {
                            override fun onResult(result: Boolean?) {
                                if (result!!) {
                                    // 恢复设置流程
                                    resumeSettingFlow()
                                } else {
                                    Toast.makeText(this@MFVideoListActivityMF, "视频处理失败！", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    )
                }
            }
            override fun onDownloading(task: DownloadTask?) {
                MFLogUtils.d("download onDownloading")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    // Shows progress as a whole-number percentage, cut down by toInt.
                    findViewById<TextView>(R.id.tv_load_percent).text = "${task?.percent?.toInt()}%"
                }
            }
            override fun onError(task: DownloadTask?, code: Int) {
                MFLogUtils.d("download onError")
                runOnUiThread {
                    // The network toast appears only if connectivity is gone when the error
                    // arrives. Every error re-enables ll_back and hides the overlay.
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@MFVideoListActivityMF, "网络连接异常！", Toast.LENGTH_LONG).show()
                    }
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }
            override fun onPause(task: DownloadTask?) {
                MFLogUtils.d("download onPause")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }
            override fun onPrepare(task: DownloadTask?) {
                MFLogUtils.d("download onPrepare")
            }
            override fun onStart(task: DownloadTask?) {
                MFLogUtils.d("download onStart")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
                }
            }
        })
    }
    private fun resumeSettingFlow() {
        // Stops the flow if the activity is already finishing when the download step reports back,
        // so no dialog or system screen opens over a closing screen.
        if (isFinishing) return
        requestSetDefault()
    }

    // 视频列表Holder
    inner class VideoViewHolder(val rootView: View) : MFBaseRecViewHolder(rootView) {
        /**
         * Views of one page, looked up once when the holder is created. updateVideoButtons
         * switches tvShowBack, llShowRight and llSet between the call-screen overlay and the set
         * panel.
         */
        val tvVideoName: TextView = rootView.findViewById(R.id.tv_video_name)
        val ivBg: ImageView = rootView.findViewById(R.id.iv_bg)
        val player: MyVideoPlayer = rootView.findViewById(R.id.jz_video)
        val tvShow: TextView = rootView.findViewById(R.id.tv_show)
        val tvVideoZz: TextView = rootView.findViewById(R.id.tv_video_zz)
        val tvRingZz: TextView = rootView.findViewById(R.id.tv_ring_zz)
        val ivRefuse: ImageView = rootView.findViewById(R.id.iv_refuse)
        val ivAccept: ImageView = rootView.findViewById(R.id.iv_accept)
        val tvSet: TextView = rootView.findViewById(R.id.tv_set)
        val tvShowBack: RelativeLayout = rootView.findViewById(R.id.rl_show)
        val llShowRight: LinearLayout = rootView.findViewById(R.id.ll_show_right)
        val llSet: LinearLayout = rootView.findViewById(R.id.ll_set)
    }

    // 内部实现弹窗点击监听
    class SetCallDialogListener : MFSettingCallshowDialog.Linstener {
        override fun onClick() {
        }
    }
}
