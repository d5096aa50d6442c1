/*
 * Search tests for the ring tab, on top of RingTabTest.openRing. A search is sent by typing into
 * ring_r and firing IME_ACTION_SEARCH, or by tapping a hot word in FlowLayout. Results fill
 * searchListMF and MFSearchAdapter, and each search word goes to MFSearchHistoryAdapter. type
 * waits until the search has taken effect, and history copies the history list so it can be
 * compared.
 */
package com.cytaria.callshow.magic.ring

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.ring.FlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RingSearchTest : RingTabTest() {

    private fun type(word: String) {
        // The old list is kept by reference: a search replaces the list object, and the wait below
        // compares with !==.
        val before = ring.searchListMF
        v<EditText>(R.id.ring_r).setText(word)
        v<EditText>(R.id.ring_r).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search with no results shows wss instead, so either condition ends the wait.
        waitFor { ring.searchListMF !== before || v<View>(R.id.wss).visibility == View.VISIBLE }
    }

    /**
     * toList copies the data, so a later change to the adapter cannot alter a list already taken.
     */
    private fun history() = ring.MFSearchHistoryAdapter!!.data.toList()

    @Test
    fun hotWordTapFillsTheBoxRecordsItAndSearches() {
        openRing()
        val words = v<FlowLayout>(R.id.fl_jishenyiqu)
        // The three hot words load asynchronously; the one at index 1 is 经典.
        waitFor { words.childCount == 3 }
        assertEquals("经典", words.getChildAt(1).findViewById<TextView>(R.id.tv_t9name).text.toString())
        // A column ring plays first so the test can check that searching by hot word stops
        // playback.
        ring.play(ring.MFColumnList[0].audiourl)
        frames()
        words.getChildAt(1).findViewById<TextView>(R.id.tv_t9name).performClick()
        waitFor { ring.searchListMF.isNotEmpty() }
        assertFalse(ring.isPlaying)
        assertEquals("经典", v<EditText>(R.id.ring_r).text.toString())
        // ll_no_search_history is VISIBLE while the history has entries and GONE when it is empty.
        assertEquals(listOf("经典"), history())
        assertEquals(View.VISIBLE, v<View>(R.id.ll_no_search_history).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.ll_search).visibility)
        assertEquals(listOf("经典铃声1", "经典铃声2", "经典铃声3"), ring.searchListMF.map { it.title })
    }

    @Test
    fun typedSearchPagesAndItsRowsPlay() {
        openRing()
        type("铃声")
        // The first page holds 20 results; one load-more adds 8 for 28, and since 8 < 20 a further
        // load-more is refused.
        assertEquals(20, ring.MFSearchAdapter!!.data.size)
        assertTrue(loadMore(R.id.refreshLayout2))
        waitFor { ring.searchListMF.size == 28 }
        assertFalse(loadMore(R.id.refreshLayout2))
        // A column row plays first, then search row 3; afterwards only search row 3 is flagged and
        // no column row is, so playing clears the other list's flag.
        row(R.id.re_ring, 0).performClick()
        frames()
        row(R.id.re_ring_sslb, 3).performClick()
        frames()
        assertTrue(ring.isPlaying)
        assertEquals(listOf(3), ring.searchListMF.indices.filter { ring.searchListMF[it].isPlaying })
        assertFalse(ring.MFColumnList.any { it.isPlaying })
    }

    @Test
    fun searchWithNoResultShowsTheNotFoundText() {
        openRing()
        type("无此词")
        assertEquals(View.VISIBLE, v<View>(R.id.wss).visibility)
        // The not-found text is 未搜索到, then the word, then 铃声; the result list is hidden.
        assertEquals("未搜索到无此词铃声", v<TextView>(R.id.wss).text.toString())
        assertEquals(View.GONE, v<View>(R.id.re_ring_sslb).visibility)
        // A later search with results hides wss again and shows the 3 matches.
        type("经典")
        assertEquals(View.GONE, v<View>(R.id.wss).visibility)
        assertEquals(3, ring.MFSearchAdapter!!.data.size)
    }

    @Test
    fun leavingTheScreenWhileASearchAndAListLoadRunDoesNotCrash() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions are collected instead of ending the run; the old handler comes back
        // in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            openRing()
            v<EditText>(R.id.ring_r).setText("经典")
            v<EditText>(R.id.ring_r).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // A list reload starts while the search is still pending, so both answers arrive after
            // the fragment is removed; idle lets them finish.
            ring.toRefreshGetData()
            ring.parentFragmentManager.beginTransaction().remove(ring).commitNow() // the screen goes away mid-request
            idle()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Both requests ending after the view is gone must throw nothing and only show the
        // load-failure toast.
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyIsNewestFirstWithoutRepeatsAndCanBeTappedAndDeleted() {
        openRing()
        assertEquals(View.GONE, v<View>(R.id.ll_no_search_history).visibility)
        // Searching 经典, 热门, 经典 leaves 经典 then 热门: a repeated word moves to the front without a
        // second entry.
        type("经典")
        type("热门")
        type("经典")
        assertEquals(listOf("经典", "热门"), history())
        // Tapping history row 1 puts 热门 in the box, searches it, and moves it to the front.
        row(R.id.re_ring_ssls, 1).performClick()
        waitFor { v<EditText>(R.id.ring_r).text.toString() == "热门" }
        assertEquals(listOf("热门", "经典"), history())
        // Deleting row 0 removes 热门; deleting the last entry hides ll_no_search_history.
        row(R.id.re_ring_ssls, 0).findViewById<ImageView>(R.id.iv_delete).performClick()
        assertTrue(waitFor { history() == listOf("经典") })
        row(R.id.re_ring_ssls, 0).findViewById<ImageView>(R.id.iv_delete).performClick()
        assertTrue(waitFor { v<View>(R.id.ll_no_search_history).visibility == View.GONE })
    }
}
