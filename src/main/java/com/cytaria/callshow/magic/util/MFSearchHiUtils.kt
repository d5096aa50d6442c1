/*
 * Stores the search history as one Gson JSON array under a single MmkvUtil key. Every method reads
 * and rewrites the whole array; instances hold no state.
 */
package com.cytaria.callshow.magic.util

import com.google.gson.Gson

/**
 * 铃声搜索历史，按搜索先后保存（最新的在最后），同一个词只留一条
 */
class MFSearchHiUtils {

    fun getHistoryList(): MutableList<String> {
        val json = MmkvUtil.getString(KEY)
        // clearHistory writes an empty string, which reads back here as an empty list.
        if (json.isEmpty()) return mutableListOf()
        return Gson().fromJson(json, Array<String>::class.java).toMutableList()
    }

    fun insertHistory(word: String) {
        val list = getHistoryList()
        list.remove(word)
        list.add(word)
        MmkvUtil.set(KEY, Gson().toJson(list))
    }

    fun deleteHistory(word: String) {
        // The minus operator removes only the first equal entry. Inserts keep words unique, so
        // that is the only one.
        MmkvUtil.set(KEY, Gson().toJson(getHistoryList() - word))
    }

    fun clearHistory() {
        MmkvUtil.set(KEY, "")
    }

    companion object {
        private const val KEY = "searchHistory"
    }
}
