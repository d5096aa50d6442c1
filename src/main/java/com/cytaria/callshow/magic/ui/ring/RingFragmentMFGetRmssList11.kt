package com.cytaria.callshow.magic.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFRmSearchBean
import kotlin.jvm.internal.Ref

/**
 * Click handler for suggestion i. It fills the search box with that suggestion, records it in
 * history and reruns the search.
 */
internal class RingFragmentMFGetRmssList11(
    private val `this$0`: RingFragmentMFGetRmssList1,
    private val rmSearchBean: Ref.ObjectRef<MFRmSearchBean>,
    private val i: Int
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        `this$0`.`this$0`.toHideSoft()
        `this$0`.`this$0`.searchContent = rmSearchBean.element.data!!.get(i)
        `this$0`.`this$0`.view!!.findViewById<EditText>(R.id.ring_r).text =
            Editable.Factory.getInstance()
                .newEditable(rmSearchBean.element.data!!.get(i))
        `this$0`.`this$0`.MFSearchHiUtils!!.insertHistory(rmSearchBean.element.data!!.get(i))

        val mList = `this$0`.`this$0`.MFSearchHiUtils!!.getHistoryList()

        // The history panel is shown only when at least one entry exists.
        if (mList.size > 0) {
            `this$0`.`this$0`.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            // The list from getHistoryList is reversed in place before display.
            mList.reverse()
            `this$0`.`this$0`.MFSearchHistoryAdapter?.setNewInstance(mList as MutableList<String>)
            `this$0`.`this$0`.MFSearchHistoryAdapter?.notifyDataSetChanged()
            `this$0`.`this$0`.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                `this$0`.`this$0`.MFSearchHistoryAdapter
        } else {
            `this$0`.`this$0`.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.GONE
        }
        `this$0`.`this$0`.status = "flow"
        // Playback is paused before the new search results load.
        if (`this$0`.`this$0`.isPlaying) {
            `this$0`.`this$0`.pause()
        }
        `this$0`.`this$0`.toRefreshSearchData()
    }
}
