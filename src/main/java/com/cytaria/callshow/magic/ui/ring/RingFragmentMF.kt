/*
 * Runs the ring screen. RingDataList loads the column tabs once, selects the first tab and starts
 * the list load, while the fragment wires four lists, two refresh panes, a search box with history
 * and a hot-word strip. Column and search previews share one MediaPlayer, which play replaces and
 * onDestroyView releases. Setting a ring runs storage permission, then the write-settings grant
 * (through a system screen whose answer returns in onActivityResult), then download. mAudioBeanMF
 * must be set before checkAndRequestPermission, because download and toRing read it.
 */
package com.cytaria.callshow.magic.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.media.MediaCacheUtil
import com.common.base.util.ext.setOnClick
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.adapter.MFColumnListAdapter
import com.cytaria.callshow.magic.adapter.MFColumnSubAdapter
import com.cytaria.callshow.magic.adapter.MFSearchAdapter
import com.cytaria.callshow.magic.adapter.MFSearchHistoryAdapter
import com.cytaria.callshow.magic.dialog.MFSettingCallshowDialog
import com.cytaria.callshow.magic.model.MFColumnListBean
import com.cytaria.callshow.magic.model.MFColumnSutBean
import com.cytaria.callshow.magic.model.MFRmSearchBean
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.net.VIDEO_URL
import com.cytaria.callshow.magic.ui.base.MFBaseFragment
import com.cytaria.callshow.magic.util.MFLogUtils
import com.cytaria.callshow.magic.util.MFSearchHiUtils
import com.cytaria.callshow.magic.util.MFToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.UUID

/**
 * Fetches the column tabs for its fragment; getData is suspending, and any exception inside it,
 * from the network call or from reading the first tab, ends in toException.
 */
class RingDataList(private val owner: RingFragmentMF) {
    /**
     * Lets listeners built from this object reach the fragment, such as the tab click listener
     * created in getData.
     */
    val ring: RingFragmentMF get() = owner

    suspend fun getData() {
        try {
            val params = HashMap<String,Any>()
            params["a"] = "YOUR_APP_KEY"
            params["id"] = "324821" //服务器上配置的栏目id
            params["px"] = 0
            params["ps"] = 20 //栏目里的内容的分页大小
            // tc is a fresh 32-character hex string for each request: a random UUID with its four
            // hyphens removed.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")
            val modelMF = MFCommonMFRetrofitClient(VIDEO_URL).service.getColumnSub(params)
            //这里去掉轮播图
            if (modelMF.data?.cols != null) {
                owner.cloumnSub = modelMF.data?.cols?.filter { //是为了去掉轮播图
                    it.name != "轮播图"
                }
                // Ordering: the first remaining tab is flagged and its id stored in subId before
                // the adapter gets the list and before getDataList starts.
                owner.cloumnSub?.get(0)!!.isSelected = true //设置默认为选中状态
                owner.subId = owner.cloumnSub?.get(0)!!.id //默认为第一个
                MFLogUtils.d("subid " + owner.cloumnSub?.get(0)!!.id)
                owner.MFColumnSubAdapter?.setNewInstance(owner.cloumnSub as MutableList<MFColumnSutBean.Data.Col>?)
                owner.getDataList() //获取栏目下面的列表
                owner.MFColumnSubAdapter?.setOnItemClickListener(RingFragmentMFSubClick(this))
            }
        } catch (e: Exception) {
            owner.toException(e)
        }
    }
}

/**
 * 铃声页：栏目、铃声列表、试听、设铃声，以及热词、搜索和搜索历史
 */
class RingFragmentMF : MFBaseFragment() {
    /**
     * Tabs left after filtering; null until getData succeeds.
     */
    var cloumnSub: List<MFColumnSutBean.Data.Col>? = null
    var subId: String? = null
    /**
     * Reset to 0 on pull-to-refresh and incremented on each load-more before the fetch is
     * launched.
     */
    var from = 0 //栏目铃声页码
    var searchFrom = 0 //搜索结果页码
    var searchContent: String? = null
    var status = ""
    var type = 0 //0 栏目列表在播，1 搜索列表在播
    /**
     * -1 means no row tapped yet; since positions start at 0, the first tap always takes the play
     * branch in ColumnItemClickListener.
     */
    var mPosition = -1
    var mSearchPosition = -1
    var mSubPosition = 0
    /**
     * Ring chosen for setting; written by ColumnPlayListener and read by download and toRing.
     */
    var mAudioBeanMF: MFColumnListBean.Data? = null
    /**
     * Column rows read by position in ColumnItemClickListener, which rewrites their isPlaying
     * flags before notifying the adapter.
     */
    var MFColumnList: MutableList<MFColumnListBean.Data> = ArrayList()
    var searchListMF: MutableList<MFColumnListBean.Data> = ArrayList()
    var MFColumnSubAdapter: MFColumnSubAdapter? = MFColumnSubAdapter()
    var MFColumnListAdapter: MFColumnListAdapter? = MFColumnListAdapter()
    var MFSearchAdapter: MFSearchAdapter? = MFSearchAdapter()
    var MFSearchHistoryAdapter: MFSearchHistoryAdapter? = MFSearchHistoryAdapter()
    var MFSearchHiUtils: MFSearchHiUtils? = MFSearchHiUtils()
    /**
     * Single player for all previews: play releases and replaces it, and onDestroyView releases it
     * and sets it to null.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * False when no player exists, and also while a new player is still preparing, because start
     * only runs in the prepared callback.
     */
    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying == true

    override fun setLayoutResId(): Int = R.layout.mf_fragment_ring

    override fun initView() {
        val v = requireView()
        // Column tabs scroll horizontally; the other three lists are vertical.
        v.findViewById<RecyclerView>(R.id.re_column).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        v.findViewById<RecyclerView>(R.id.re_column).adapter = MFColumnSubAdapter
        v.findViewById<RecyclerView>(R.id.re_ring).layoutManager = LinearLayoutManager(requireContext())
        v.findViewById<RecyclerView>(R.id.re_ring).adapter = MFColumnListAdapter
        v.findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager = LinearLayoutManager(requireContext())
        v.findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = MFSearchAdapter
        v.findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(requireContext())
        v.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = MFSearchHistoryAdapter
        // Each listener changes the page counter first, so the fetch it launches sees the new
        // page; the same holds for the search pane below.
        v.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { from = 0; toRefreshGetData() }
        v.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { from++; toRefreshGetData() }
        v.findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setOnRefreshListener { searchFrom = 0; getSearchList() }
        v.findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setOnLoadMoreListener { searchFrom++; getSearchList() }
        val ringR = v.findViewById<EditText>(R.id.ring_r)
        // Gaining focus opens the search pane; losing focus does not close it, only tv_cancel
        // does.
        ringR.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showSearch(true) }
        // The search action is consumed even when the text is blank and no search runs.
        ringR.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && ringR.text.isNotBlank()) search(ringR.text.toString().trim())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        v.findViewById<TextView>(R.id.tv_cancel).setOnClick {
            // Cancel clears text and focus, hides the keyboard, then swaps back to the ring pane.
            ringR.setText("")
            ringR.clearFocus()
            toHideSoft()
            showSearch(false)
        }
        MFSearchHistoryAdapter?.setOnItemClickListener { _, _, position ->
            val word = MFSearchHistoryAdapter!!.data[position]
            ringR.setText(word)
            search(word)
        }
        MFSearchHistoryAdapter?.setDeleteListener(object : MFSearchHistoryAdapter.Linstener {
            override fun onClick(item: String) {
                // The word is removed, then the list is reloaded so the adapter and the
                // empty-state view follow.
                MFSearchHiUtils!!.deleteHistory(item)
                showHistory()
            }
        })
    }

    override fun initData() {
        // The column load runs in a coroutine while hot words and history start right away, so
        // their results can arrive in any order.
        lifecycleScope.launch { RingDataList(this@RingFragmentMF).getData() }
        getRmssList()
        showHistory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player belongs to the view, so it is released and cleared here; a later play creates
        // a new one.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Fetches hot words and rebuilds the fl_jishenyiqu strip, one inflated entry per word.
     */
    private fun getRmssList(){
        lifecycleScope.launch {
        try {
            val mfmap: HashMap<String, Any> = HashMap()
            mfmap["a"] = "YOUR_APP_ID"
            mfmap["tc"] = UUID.randomUUID().toString().replace("-", "")

            //解析响应数据
            val searchBean: MFRmSearchBean =
                MFCommonMFRetrofitClient(VIDEO_URL).service.getRmSearchList(mfmap)
            // Cleared first so a repeated call does not duplicate entries.
            requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
            // A null data list throws inside the try and is reported through toException.
            for (i in 0 until searchBean.data!!.size) {
                val view: View =
                    LayoutInflater.from(requireActivity())
                        .inflate(2131427384, null, false)
                val textView: TextView = view.findViewById(R.id.tv_t9name)
                textView.text = searchBean.data!![i]
                requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(view)
                // Each entry fills ring_r with its own text, records it and searches it.
                textView.setOnClick(RingFragmentMFRmSearchClick(this@RingFragmentMF, searchBean, i))
            }

        }catch (e: Exception) {
        toException(e)
    }
        }
    }

    //输入框或历史词搜索
    private fun search(word: String) {
        toHideSoft()
        searchContent = word
        // The word is stored before showHistory runs, so it already appears in the refreshed list.
        MFSearchHiUtils!!.insertHistory(word)
        showHistory()
        // Any preview is paused, whichever list started it.
        if (isPlaying) {
            pause()
        }
        toRefreshSearchData()
    }

    //搜索历史，最新的在前，没有时隐藏
    private fun showHistory() {
        val list = MFSearchHiUtils!!.getHistoryList()
        // The returned list is reversed in place before being handed to the adapter.
        list.reverse()
        MFSearchHistoryAdapter?.setNewInstance(list)
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
            if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showSearch(show: Boolean) {
        // ll_search and ll_ring are always set to opposite visibility.
        requireView().findViewById<View>(R.id.ll_search).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.ll_ring).visibility = if (show) View.GONE else View.VISIBLE
    }

    //只开始加载栏目下的列表，不等它返回：栏目点击监听要在栏目行创建之前设上
    fun getDataList() = toRefreshGetData()

    fun toRefreshGetData() {
        // Each call launches a separate coroutine; earlier loads are not cancelled here.
        lifecycleScope.launch { RingFragmentMFGetDataList(this@RingFragmentMF)() }
    }

    fun toRefreshSearchData() {
        // A new search always starts from page 0, then shows the pane, hides wss and shows the
        // result list before fetching.
        searchFrom = 0
        showSearch(true)
        requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
        getSearchList()
    }

    fun toException(e: Exception) {
        // Logs the exception and shows the same generic toast for every failure.
        MFLogUtils.e("ring error $e")
        MFToastUtils.showShort("加载失败，请稍后重试")
    }

    fun toHideSoft() {
        // The keyboard is hidden using the fragment root view's window token, whichever field has
        // focus.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    fun play(url: String?) {
        try {
            // The old player is released first, so only one preview sounds at a time.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer().apply {
                setDataSource(url)
                // prepareAsync returns at once and start runs in the prepared callback, so
                // playback begins only once the audio is ready.
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        } catch (e: Exception) {
            toException(e)
        }
    }

    fun pause() {
        // Pauses without releasing; the next play releases and rebuilds the player, so the audio
        // starts over.
        mediaPlayer?.pause()
    }

    //先要存储权限，再要修改系统设置权限，然后下载铃声
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // all folds the per-permission results into one Boolean, emitted after every requested
        // permission has been answered.
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .all { it.granted }
            .subscribe { granted ->
                if (!granted) {
                    showPermissionDialog()
                } else if (Settings.System.canWrite(requireContext())) {
                    download()
                } else {
                    // Without the write-settings grant the user is sent to the system screen for
                    // this package; the answer arrives in onActivityResult.
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + requireContext().packageName))
                    startActivityForResult(intent, REQUEST_WRITE_SETTINGS)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            // The grant is rechecked with canWrite; resultCode is not consulted.
            if (Settings.System.canWrite(requireContext())) download() else showPermissionDialog()
        }
    }

    private fun showPermissionDialog() {
        // Shown whenever a permission step is refused, whether storage or write settings.
        val dialog = MFSettingCallshowDialog(requireActivity(), 1)
        dialog.setSureListener(RingFragmentMFPermissionListener())
        dialog.show()
    }

    private fun download() {
        // Downloads the chosen item's url; if mAudioBeanMF is unset a null url is passed through
        // as-is, and the callback gets this fragment.
        MediaCacheUtil.downloadRing(mAudioBeanMF?.audiourl, RingFragmentMFDownloadCallback(this))
    }

    fun toRing() {
        // Sets the default ringtone from the chosen item's url and title; only success is reported
        // with a toast.
        RingSetUtil.setDefaultRing(activity, mAudioBeanMF?.audiourl, mAudioBeanMF?.title, null,
            object : RingSetUtil.Listener {
                override fun onSuccess() {
                    MFToastUtils.showShort("设置铃声成功")
                }
            })
    }

    companion object {
        /**
         * Links onActivityResult back to the write-settings screen launched in
         * checkAndRequestPermission.
         */
        private const val REQUEST_WRITE_SETTINGS = 102
    }
}
