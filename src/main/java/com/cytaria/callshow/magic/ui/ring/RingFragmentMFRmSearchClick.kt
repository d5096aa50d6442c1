/*
 * Handles a tap on one search suggestion by running a fixed sequence: hide the keyboard, fill the
 * search box, store the word in history, redraw the history panel, pause playback, and start a new
 * search. Every input comes from the constructor. The suggestion at index i of rmSearchBean.data
 * is read three times, and the fragment's searchContent and status are written before
 * toRefreshSearchData runs.
 */
package com.cytaria.callshow.magic.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFRmSearchBean

/**
 * Click handler for suggestion i. It fills the search box with that suggestion, records it in
 * history and reruns the search.
 */
internal class RingFragmentMFRmSearchClick(
    private val fragment: RingFragmentMF,
    private val rmSearchBean: MFRmSearchBean,
    private val i: Int
) : (TextView) -> Unit {

    /**
     * The tapped TextView is not read; the suggestion comes only from rmSearchBean and i.
     */
    override fun invoke(view: TextView) {
        fragment.toHideSoft()
        // data must be non-null and must hold index i. Otherwise the !! or get throws out of the
        // click handler, because nothing here catches it.
        fragment.searchContent = rmSearchBean.data!!.get(i)
        fragment.view!!.findViewById<EditText>(R.id.ring_r).text =
            Editable.Factory.getInstance()
                .newEditable(rmSearchBean.data!!.get(i))
        // insertHistory moves an equal word to the end of the stored list instead of adding a
        // second copy, so tapping the same suggestion again never duplicates it.
        fragment.MFSearchHiUtils!!.insertHistory(rmSearchBean.data!!.get(i))

        // History is read back after the insert, so it already includes the tapped word.
        val mList = fragment.MFSearchHiUtils!!.getHistoryList()

        // The history panel is shown only when at least one entry exists.
        if (mList.size > 0) {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            // The list from getHistoryList is reversed in place before display.
            mList.reverse()
            fragment.MFSearchHistoryAdapter?.setNewInstance(mList)
            fragment.MFSearchHistoryAdapter?.notifyDataSetChanged()
            fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                fragment.MFSearchHistoryAdapter
        } else {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.GONE
        }
        fragment.status = "flow"
        // Playback is paused before the new search results load.
        if (fragment.isPlaying) {
            fragment.pause()
        }
        fragment.toRefreshSearchData()
    }
}
