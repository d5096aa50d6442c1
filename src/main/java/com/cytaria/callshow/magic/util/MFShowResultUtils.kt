/*
 * Keeps the records of videos set as call show in one JSON list under a single MmkvUtil key. Each
 * call reads and rewrites the whole list, and lookups return the first match in stored order.
 * findIdByUrl maps each record's url to its cached video path and compares that path with the
 * given one, skipping records without a url.
 */
package com.cytaria.callshow.magic.util

import app.cache.media.MediaCacheUtil
import com.cytaria.callshow.magic.model.MFVideoListBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 设置过的来电秀记录，按设置先后保存
 */
object MFShowResultUtils {
    private const val KEY = "showHistory"

    fun getHistoryList(): MutableList<MFVideoListBean.DataDTO> {
        val json = MmkvUtil.getString(KEY)
        if (json.isEmpty()) return mutableListOf()
        // The TypeToken keeps the element type, so Gson builds DataDTO objects rather than maps.
        return Gson().fromJson(json, object : TypeToken<MutableList<MFVideoListBean.DataDTO>>() {}.type)
    }

    private fun save(list: List<MFVideoListBean.DataDTO>) {
        MmkvUtil.set(KEY, Gson().toJson(list))
    }

    fun insertHistory(bean: MFVideoListBean.DataDTO) {
        // A record with the same id is not dropped first, so repeated inserts leave several
        // records, and find returns the oldest.
        save(getHistoryList() + bean)
    }

    fun deleteHistory(bean: MFVideoListBean.DataDTO) {
        // Removes every record whose id equals bean.id.
        save(getHistoryList().filter { it.id != bean.id })
    }

    fun findHistoryById(id: String?): MFVideoListBean.DataDTO? = getHistoryList().find { it.id == id }

    //当前来电视频路径对应的记录 id
    fun findIdByUrl(videoPath: String?): String? =
        getHistoryList().find { it.url != null && MediaCacheUtil.getVideoPath(it.url) == videoPath }?.id

    fun clearHistory() {
        MmkvUtil.set(KEY, "")
    }
}
