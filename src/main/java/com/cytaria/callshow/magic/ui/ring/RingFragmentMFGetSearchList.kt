/*
 * Fetches one page of ringtone search results for the fragment's current query and shows it in the
 * search list. The fragment's state drives it: searchContent is the query, and searchFrom picks
 * the page, with 0 meaning a fresh search. Results collect in searchListMF behind MFSearchAdapter.
 * A first page replaces the list or, when empty, hides it behind a no-results message, while later
 * pages are appended. Load-more stays on only while pages come back full at 20 items, and on
 * failure the pending indicator is ended and the error goes to toException.
 */
package com.cytaria.callshow.magic.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.media.MediaCacheUtil
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFColumnListBean
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.net.VIDEO_URL
import com.cytaria.callshow.magic.util.MFLogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.UUID

fun RingFragmentMF.getSearchList() {
        // Runs on the main dispatcher, so views can be touched directly once the request returns.
        MainScope().launch {
            try {
                view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                val map = HashMap<String, Any>()
                map["a"] = "d5be54d3df6bddba"
                map["w"] = searchContent!!
                map["px"] = searchFrom
                map["ps"] = 20
                // Each request carries a fresh random value, the UUID's 32 hex digits without
                // dashes.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean = MFCommonMFRetrofitClient(VIDEO_URL).service.getSearchLbList(map)
                // Ends whichever indicator started this call: refresh for the first page,
                // load-more for later ones.
                if (searchFrom == 0) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                }
                // Only an empty first page shows the message. An empty later page falls through to
                // the else branch, where size 0 is under 20 and load-more is switched off.
                if (searchFrom == 0 && bean.data.isNullOrEmpty()) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                        View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility =
                        View.GONE
                    view!!.findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.wss).text =
                        "未搜索到${searchContent}铃声"
                } else {
                    MFLogUtils.e("get search list ${bean.data?.size}")
                    // A short page means there are no more results: a page of 20 items keeps
                    // load-more on, and a page of 7 turns it off.
                    if (bean.data!!.size < 20) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                            ?.setEnableLoadMore(false)
                    } else {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                            ?.setEnableLoadMore(true)
                    }
                    if (searchFrom == 0) {
                        // A new search replaces the list with the returned data object itself.
                        // Later pages append to it and hand the whole list back to the adapter.
                        searchListMF = bean.data as MutableList<MFColumnListBean.Data>
                        MFSearchAdapter?.setNewInstance(searchListMF)

                    } else {
                        searchListMF.addAll(bean.data)
                        MFSearchAdapter?.setList(searchListMF)
                    }
                    // Click and set listeners are attached again after each shown page, and each
                    // one holds this fragment.
                    MFSearchAdapter!!.setOnItemClickListener(RingFragmentMFSearchItemClick(this@getSearchList))
                    MFSearchAdapter!!.setSetListener(RingFragmentMFSearchLinstener(this@getSearchList))
                }
            } catch (e: Exception) {
                // On failure the matching refresh or load-more indicator is still finished before
                // the error is reported; after the view is gone there is none to finish.
                if (searchFrom == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                }
                toException(e)
            }
        }
    }
