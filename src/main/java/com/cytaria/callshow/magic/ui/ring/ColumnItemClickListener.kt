/*
 * Toggles preview playback for column rows: tapping the row that is playing pauses it and clears
 * every row's playing flag, while any other tap plays that row's audio and flags only the rows
 * sharing its id.
 */
package com.cytaria.callshow.magic.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ColumnItemClickListener(val owner: RingFragmentMF) :OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (owner.isPlaying && owner.mPosition == position) {
                owner.pause()
                for (mainBean in  owner.MFColumnList) {
                    mainBean.isPlaying = false
                }
                owner.MFColumnListAdapter?.notifyDataSetChanged()
        } else {
            owner.type = 0
            owner.play( owner.MFColumnList[position].audiourl)
            for (mainBean in  owner.MFColumnList) {
                mainBean.isPlaying =mainBean.id ==  owner.MFColumnList[position].id
            }
            owner.MFColumnListAdapter?.notifyDataSetChanged()
        }
         // This is stored after a pause too, so tapping the same row again goes to the play branch
         // and restarts the audio rather than resuming it.
         owner.mPosition = position
    }
}
