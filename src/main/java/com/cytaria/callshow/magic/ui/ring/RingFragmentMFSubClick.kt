/*
 * Handles taps on the column-sub list by switching the fragment to the tapped sub: it pauses
 * playback, stores the position and id, marks only items with that id as selected, then reloads
 * data and redraws the adapter.
 */
package com.cytaria.callshow.magic.ui.ring

import android.view.View
import com.cytaria.callshow.magic.util.MFLogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class RingFragmentMFSubClick(private val host: RingDataList) : OnItemClickListener {

    private val ring: RingFragmentMF
        get() = host.ring

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // ======== column sub ========
        if (ring.mSubPosition == position) return
        if (ring.isPlaying) {
            ring.pause()
        }
        ring.mSubPosition = position
        ring.subId = ring.cloumnSub?.get(position)!!.id
        ring.cloumnSub!!.forEach { it.isSelected = it.id == ring.subId }
        // from is set to 0 before toRefreshGetData(), so the reload for the new sub does not reuse
        // the previous sub's value.
        ring.from = 0
        MFLogUtils.d("subid click ${ring.subId}")
        ring.toRefreshGetData()
        ring.MFColumnSubAdapter?.notifyDataSetChanged()
    }
}
