/*
 * Fetches one page of the ring column list from the VIDEO_URL server and applies it to the
 * RingFragmentMF it was built with. The fragment's subId and from become the request parameters.
 * The refresh layout's indicator is closed, and load-more is switched on or off by how full the
 * page is. The page then replaces or extends MFColumnList before the adapter sees it. from must
 * already hold the page offset when invoke runs, because it is read at three separate points and
 * this class never changes it.
 */
package com.cytaria.callshow.magic.ui.ring

import android.os.Bundle
import com.google.gson.Gson
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFColumnListBean
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.net.VIDEO_URL
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.HashMap
import java.util.UUID

/**
 * Loads one page of the column list into ringFragment. A from value of 0 replaces the list, and
 * any other value appends to it. A null subId or view throws inside the try and is handled by the
 * catch.
 */
internal class RingFragmentMFGetDataList(private val ringFragment: RingFragmentMF) {
    suspend operator fun invoke() {
        try {
            val map = HashMap<String, Any>()
            map["a"] = "YOUR_APP_KEY"
            map["id"] = ringFragment.subId!!
            // px carries from unchanged, so the fragment alone decides where each page starts.
            map["px"] = ringFragment.from
            // Page size. The size check below compares against this same 20.
            map["ps"] = 20
            // random request token without dashes
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            // A new client is built on every call. A response whose data is null leaves the list,
            // the adapter and the listeners exactly as they were.
            var mFColumnListBean = MFCommonMFRetrofitClient(VIDEO_URL).service.getColumnList(map)
            // The refresh or load-more indicator is finished before the data is inspected, so it
            // also stops when data is null.
            if (ringFragment.from == 0) {
                ringFragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                ringFragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            mFColumnListBean.data?.let {
                // A page shorter than 20 ends paging. A full page of exactly 20 keeps load-more
                // on, even if the next page turns out empty.
                if (it.size < 20) {
                    ringFragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.setEnableLoadMore(false)
                } else {
                    ringFragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.setEnableLoadMore(true)
                }
                // The second check of from picks the list operation. It matches the indicator
                // choice made above, so a refresh both finishes the refresh indicator and replaces
                // the list.
                if (ringFragment.from == 0) {
                    // The adapter is given the same list that later pages append to, so click
                    // positions index MFColumnList directly.
                    ringFragment.MFColumnList = it as MutableList<MFColumnListBean.Data>
                    ringFragment.MFColumnListAdapter?.setNewInstance(ringFragment.MFColumnList)
                } else {
                    // addAll grows the very list the adapter already holds, and setList then shows
                    // the grown contents. With 20 items already held, a second page of 20 gives 40
                    // rows.
                    ringFragment.MFColumnList.addAll(it)
                    ringFragment.MFColumnListAdapter?.setList(ringFragment.MFColumnList)
                }
                // Listeners are set again on every successful page load. Each set replaces the
                // previous one.
                ringFragment.MFColumnListAdapter!!.setOnItemClickListener(ColumnItemClickListener(ringFragment))
                // Both !! calls need an adapter. If it is null, the page is already in
                // MFColumnList when the exception reaches the catch.
                ringFragment.MFColumnListAdapter!!.setSetListener(ColumnPlayListener(ringFragment))
            }
        } catch (e: Exception) {
            // On any exception, the indicator matching from is finished (if the view is still
            // there) and the error goes to toException.
            if (ringFragment.from == 0) {
                ringFragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.finishRefresh()
            } else {
                ringFragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.finishLoadMore()
            }
            ringFragment.toException(e)
        }
    }
}
