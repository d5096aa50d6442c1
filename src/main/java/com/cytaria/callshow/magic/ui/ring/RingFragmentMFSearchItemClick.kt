/*
 * Handles taps on search-result ringtones: tapping the row already playing pauses it and clears
 * every search flag; tapping another row plays its audio, marks it alone, and clears the column
 * list's flags.
 */
package com.cytaria.callshow.magic.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class RingFragmentMFSearchItemClick(private val fragment: RingFragmentMF) : OnItemClickListener {
    /**
     * search 铃声播放点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Pausing needs both the recorded row to match and playback to be running; otherwise the
        // tap starts playback.
        if (fragment.isPlaying && fragment.mSearchPosition == position) {
            fragment.pause()
            for (i in fragment.searchListMF) {
                i.isPlaying = false
            }
            fragment.MFSearchAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 1
            fragment.play(fragment.searchListMF[position].audiourl)
            //更新search 的播放状态
            for (i in fragment.searchListMF) {
                // Matching is by id, so every search row sharing that id is flagged.
                i.isPlaying = i.id == fragment.searchListMF[position].id
            }
            fragment.MFSearchAdapter?.notifyDataSetChanged()

            // 更新Ring 内容的播放状态
            for (i in fragment.MFColumnList) {
                i.isPlaying = false
            }
            fragment.MFColumnListAdapter?.notifyDataSetChanged()
        }
        // Recorded in both branches, so the next tap compares against this row.
        fragment.mSearchPosition = position

    }

}
