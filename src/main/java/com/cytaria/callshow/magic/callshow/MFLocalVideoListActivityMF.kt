/*
 * Lists device videos newest first in a three-column grid. A tap stores the chosen video's content
 * uri as the call video and returns RESULT_OK to the caller. An empty or failed query shows the
 * no-video text instead.
 */
package com.cytaria.callshow.magic.callshow

import android.app.Activity
import android.content.ContentUris
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.adapter.MFVideoLocalListAdapter
import com.cytaria.callshow.magic.model.MFVideoInfo
import com.cytaria.callshow.magic.ui.base.MFBaseActivity
import com.cytaria.callshow.magic.util.MmkvUtil
import com.cytaria.callshow.magic.util.StatusBarUtil

/**
 * @desc 本地视频列表，选中的视频设为来电视频
 */
class MFLocalVideoListActivityMF : MFBaseActivity() {
    private val adapter = MFVideoLocalListAdapter()

    override fun setLayoutId(): Int = R.layout.mf_activity_local_video

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_local_top))
        // Leaving by back finishes without setResult, so the caller gets RESULT_CANCELED.
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rcv_local_video).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcv_local_video).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            // 本地视频以 content uri 记为来电视频，和适配器的比较一致
            MmkvUtil.set("CallPhoneVideo", adapter.data[position].contentUri.toString())
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData() {
        val list = mutableListOf<MFVideoInfo>()
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Only id and duration are read. The null-cursor case from query is skipped by the safe
        // call, leaving the list empty.
        contentResolver.query(
            uri, arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION),
            null, null, MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use {
            while (it.moveToNext()) {
                // Indexes 0 and 1 follow the projection order. The uri is the collection uri with
                // the id appended, for example id 42 becomes .../video/media/42.
                list.add(MFVideoInfo(it.getLong(0), ContentUris.withAppendedId(uri, it.getLong(0)), it.getLong(1)))
            }
        }
        adapter.setList(list)
        // The empty state is decided here only, after the list has been loaded.
        findViewById<TextView>(R.id.tv_no_video).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
