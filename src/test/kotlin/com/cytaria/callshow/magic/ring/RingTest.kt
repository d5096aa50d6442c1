/*
 * Tests for the ring tab: loading columns, switching them, paging and refreshing the ring list,
 * playing and pausing rows, setting a ringtone through the media store, starting the ringback web
 * page, and failing when the columns answer holds only a banner. Each test starts from openRing;
 * the last points callshow.host at its own HttpServer to control the answer.
 */
package com.cytaria.callshow.magic.ring

import android.Manifest
import android.media.RingtoneManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.media.MediaCacheUtil
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.web.WebActivityMF
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

class RingTest : RingTabTest() {

    @Test
    fun columnsLoadWithoutBannerAndTappingATabReloadsIt() {
        openRing()
        // Three columns load with the first selected and 20 rings in it.
        assertEquals(listOf("热门", "经典", "空栏目"), ring.MFColumnSubAdapter!!.data.map { it.name })
        assertTrue(ring.MFColumnSubAdapter!!.data[0].isSelected)
        assertEquals(20, ring.MFColumnList.size)
        ring.play(ring.MFColumnList[0].audiourl)
        frames()
        // the column rows as the app laid them out, not laid out again after the listener was set
        val column = { pos: Int -> v<RecyclerView>(R.id.re_column).findViewHolderForAdapterPosition(pos)!!.itemView }
        // Switching to column 1 stops playback, sets subId to 324823, moves the selection, and
        // reloads the list with 3 rings.
        column(1).performClick()
        waitFor { ring.MFColumnList.size == 3 }
        assertFalse(ring.isPlaying)
        assertEquals("324823", ring.subId)
        assertEquals(listOf(false, true, false), ring.MFColumnSubAdapter!!.data.map { it.isSelected })
        assertEquals("经典铃声1", ring.MFColumnList[0].title)

        frames()
        // Column 2 has no rings, and the request sent id 324824.
        column(2).performClick()
        assertTrue(waitFor { ring.MFColumnListAdapter!!.data.isEmpty() })
        val query = StubServer.lastQuery["p/q_colres"]
        assertEquals("324824", query!!["id"])
        column(2).performClick() // the selected column: no new request
        frames()
        // The recorded query is the same map object, so a tap on the already selected column sent
        // no new request.
        assertSame(query, StubServer.lastQuery["p/q_colres"])
    }

    @Test
    fun ringListPagesUntilAShortPageAndRefreshStartsOver() {
        openRing()
        // One load-more adds 5 rings for 25; because 5 < 20, a refresh then starts over at 20.
        assertTrue(loadMore(R.id.refreshLayout))
        waitFor { ring.MFColumnList.size == 25 }
        assertEquals(25, ring.MFColumnListAdapter!!.data.size)
        assertFalse(loadMore(R.id.refreshLayout)) // 5 < 20: load more is off
        v<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        frames(2000)
        waitFor { ring.MFColumnList.size == 20 }
        assertEquals(20, ring.MFColumnListAdapter!!.data.size)
    }

    @Test
    fun tappingARowPlaysItAndTappingAgainPauses() {
        openRing()
        // Tapping row 1 plays it, flags only that ring, and shows iv_play with the zd_zzbf image.
        row(R.id.re_ring, 1).performClick()
        frames()
        assertTrue(ring.isPlaying)
        assertTrue(ring.MFColumnList[1].isPlaying)
        val icon = row(R.id.re_ring, 1).findViewById<ImageView>(R.id.iv_play)
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals(R.mipmap.zd_zzbf, shadowOf(icon.drawable).createdFromResId)
        // A second tap on the same row pauses and clears every flag.
        row(R.id.re_ring, 1).performClick()
        assertFalse(ring.isPlaying)
        assertFalse(ring.MFColumnList.any { it.isPlaying })
    }

    @Test
    fun setButtonDownloadsTheRingAndMakesItTheRingtone() {
        val app = RuntimeEnvironment.getApplication()
        // These permissions are granted first so the set flow runs without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS)
        // The rows of the returned object are checked below: exactly one must be inserted.
        val media = useTestMediaStore()
        openRing()
        val bean = ring.MFColumnList[2]
        // tv_set_ls downloads the audio to getRingPath, hides ll_download, inserts a media row
        // with that path, the title and is_ringtone, and makes it the default ringtone.
        row(R.id.re_ring, 2).findViewById<TextView>(R.id.tv_set_ls).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "设置铃声成功" })
        assertTrue(File(MediaCacheUtil.getRingPath(bean.audiourl)).length() > 0)
        assertEquals(View.GONE, v<View>(R.id.ll_download).visibility)
        val row = media.rows.single()
        assertEquals(MediaCacheUtil.getRingPath(bean.audiourl), row.getAsString("_data"))
        assertEquals(bean.title, row.getAsString("title"))
        assertTrue(row.getAsBoolean("is_ringtone"))
        val uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)
        // The default ringtone URI ends with /audio/media/1, the id of the single row inserted.
        assertTrue(uri.toString().endsWith("/audio/media/1"))
    }

    @Test
    fun callerRingbackOpensTheWebPageWithTheRingId() {
        openRing()
        // tv_set_cl starts WebActivityMF with a url extra that ends with wno=r1.
        row(R.id.re_ring, 0).findViewById<TextView>(R.id.tv_set_cl).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebActivityMF::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("url")!!.endsWith("wno=r1"))
    }

    @Test
    fun onlyABannerColumnEndsInTheErrorToast() {
        // Port 0 binds any free port; q_col_sub returns one column named 轮播图, and every other path
        // returns empty data.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path.endsWith("q_col_sub")) """{"data":{"cols":[{"id":"1","name":"轮播图"}]}}""" else """{"data":[]}"""
            // Length 0 makes HttpServer send the body chunked, so it can be of any length.
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        val host = System.getProperty("callshow.host")
        System.setProperty("callshow.host", "http://127.0.0.1:${server.address.port}/")
        try {
            openRing()
            // When the answer has only that column, the error toast shows and no column is kept.
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "加载失败，请稍后重试" })
            assertTrue(ring.MFColumnSubAdapter!!.data.isEmpty())
        } finally {
            // The old host is restored and the server stopped even when an assertion fails.
            System.setProperty("callshow.host", host)
            server.stop(0)
        }
    }
}
