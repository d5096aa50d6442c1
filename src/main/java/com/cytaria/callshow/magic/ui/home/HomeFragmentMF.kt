/*
 * Loads up to 20 video categories, selects the first, then loads ten videos for the selected
 * category. Tapping another category reselects it and reloads the list. subId is the shared state:
 * the request uses it, stale results are checked against it, and the preview screen receives it.
 * EventBus registration is tied to the view, so a refresh event redraws the in-use marker.
 */
package com.cytaria.callshow.magic.ui.home

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.adapter.MFVideoListAdapter
import com.cytaria.callshow.magic.adapter.MFVideoSubAdapter
import com.cytaria.callshow.magic.callshow.MFVideoListActivityMF
import com.cytaria.callshow.magic.model.MFMessageWrap
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.net.VIDEO_URL
import com.cytaria.callshow.magic.ui.base.MFBaseFragment
import com.cytaria.callshow.magic.util.MFLogUtils
import com.cytaria.callshow.magic.util.StatusBarUtil
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

/**
 * 首页：上面是视频分类，下面是选中分类的视频，点视频进入试看
 */
class HomeFragmentMF : MFBaseFragment() {
    private val subAdapter = MFVideoSubAdapter()
    private val videoAdapter = MFVideoListAdapter()
    private var subId: String? = null

    override fun setLayoutResId(): Int = R.layout.mf_fragment_home

    override fun initView() {
        // Registered here and unregistered in onDestroyView, so every recreated view registers
        // again exactly once.
        EventBus.getDefault().register(this)
        val root = requireView()
        StatusBarUtil.setPaddingSmart(requireContext(), root)
        root.findViewById<RecyclerView>(R.id.rcv_video_sub).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = subAdapter
        }
        root.findViewById<RecyclerView>(R.id.rcv_video).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = videoAdapter
        }
        // A tap on the already selected column returns early. Otherwise all flags are cleared, the
        // tapped column is marked, and its videos are fetched.
        subAdapter.setOnItemClickListener { _, _, position ->
            val col = subAdapter.data[position]
            if (col.isSelected) return@setOnItemClickListener
            subAdapter.data.forEach { it.isSelected = false }
            col.isSelected = true
            subAdapter.notifyDataSetChanged()
            subId = col.id
            getVideoList()
        }
        // With 10 loaded videos the page passed is (10 - 1) / 10 = 0, and with 20 it is 1. An
        // empty list gives 0, since Kotlin integer division truncates.
        videoAdapter.setOnItemClickListener { _, _, position ->
            // 试看页在同一个列表上加载后面的页：从列表已有的最后一页（每页 10 个）往后翻
            MFVideoListActivityMF.start(requireContext(), videoAdapter.data, position, subId, (videoAdapter.data.size - 1) / 10)
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            try {
                // A null or empty answer leaves both lists untouched, and failures are only
                // logged.
                val cols = MFCommonMFRetrofitClient(VIDEO_URL).service.getVideoSub(params(VIDEO_ROOT_ID, 20)).data?.cols
                if (cols.isNullOrEmpty()) return@launch
                cols[0].isSelected = true
                subId = cols[0].id
                subAdapter.setList(cols)
                getVideoList()
            } catch (e: Exception) {
                MFLogUtils.e("video sub $e")
            }
        }
    }

    private fun getVideoList() {
        // Nothing is fetched until a category id is known.
        val id = subId ?: return
        lifecycleScope.launch {
            try {
                val list = MFCommonMFRetrofitClient(VIDEO_URL).service.getVideoList(params(id, 10)).data
                // 期间又换了分类就丢掉这次结果
                if (id == subId) videoAdapter.setList(list)
            } catch (e: Exception) {
                MFLogUtils.e("video list $e")
            }
        }
    }

    /**
     * px 0 asks for the first page and ps sets its size. tc is a fresh 32-character hex string per
     * request.
     */
    private fun params(id: String, size: Int) = hashMapOf<String, Any>(
        "a" to "YOUR_APP_KEY", "id" to id, "px" to 0, "ps" to size,
        "tc" to UUID.randomUUID().toString().replace("-", "")
    )

    //设置来电秀后刷新当前来电视频的标记
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MFMessageWrap) {
        // Only "setCallPhone" triggers a redraw; other messages are ignored.
        if (event.message == "setCallPhone") videoAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        //服务器上配置的视频栏目 id
        private const val VIDEO_ROOT_ID = "324900"
    }
}
