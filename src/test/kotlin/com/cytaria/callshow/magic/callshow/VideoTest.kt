/*
 * Robolectric tests of the video flows against the stub server. They cover the home grid and its
 * categories, and the full-screen preview pager with playback, voice toggle and paging. They also
 * cover setting a video as call show or as ringtone, choosing a local video, and the downloader's
 * callbacks. Helpers open the pager from a grid tap, supply the device side (storage permissions
 * and an audio track for the cached file), and confirm dialogs. Results are read back through
 * MmkvUtil and MFShowResultUtils, using the same keys the app writes.
 */
package com.cytaria.callshow.magic.callshow

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.graphics.Color
import android.media.MediaFormat
import android.os.Looper
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.media.DownloadCallback
import app.cache.media.MediaCacheUtil
import cn.jzvd.Jzvd
import com.cytaria.callshow.magic.AppTest
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.MainActivity
import com.cytaria.callshow.magic.util.MFShowResultUtils
import com.cytaria.callshow.magic.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import stub.server.StubServer
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

class VideoTest : AppTest() {
    /**
     * The Robolectric application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The id query value makes each video's URL distinct while the stub serves the same file.
     */
    private fun url(id: String) = StubServer.start() + "media/video.mp4?id=$id"
    private fun row(rv: RecyclerView, i: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame: pending layout runs
        // The !! fails the test when the position has no laid-out holder, for example when it is
        // off screen.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun pagerRow(pager: Activity, i: Int) = row(pager.findViewById(R.id.rcv_video_list), i)

    /** Home tab of the first category, then the video at [position] tapped: the preview pager. */
    private fun openPager(position: Int, home: MainActivity? = null): Pair<MainActivity, MFVideoListActivityMF> {
        // Passing home reuses an existing MainActivity, so a second visit sees the list it already
        // loaded.
        val main = home ?: Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = main.findViewById<RecyclerView>(R.id.rcv_video)
        // At least ten items, the size of the first page.
        assertTrue(waitFor { grid.adapter!!.itemCount >= 10 })
        // Scrolled first so the tapped position has a view holder.
        grid.scrollToPosition(position)
        idle()
        row(grid, position).performClick()
        // The tap only records the intent, and the pager is built from it by hand.
        val intent = shadowOf(main).nextStartedActivity
        val pager = Robolectric.buildActivity(MFVideoListActivityMF::class.java, intent).setup().get()
        idle()
        return main to pager
    }

    /** The device's part: storage granted and the downloaded video's audio track readable. */
    private fun grantAndFeed(url: String) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The track is registered under url's cached video path. Reading that file then finds one
        // mono 44100 Hz AAC track with 256 sample bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(MediaCacheUtil.getVideoPath(url)),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), ByteArray(256) { it.toByte() })
    }

    private fun sureOnDialog() {
        // Waits for the newest dialog to show, then taps its sure button.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure).performClick()
    }

    @Test
    fun homeShowsCategoriesAndVideosAndOpensThePager() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val subs = main.findViewById<RecyclerView>(R.id.rcv_video_sub)
        val grid = main.findViewById<RecyclerView>(R.id.rcv_video)
        // Exactly ten here, the first category's first page.
        assertTrue(waitFor { grid.adapter!!.itemCount == 10 })
        assertEquals(listOf("推荐", "风景", "空"), (0..2).map { text(row(subs, it), R.id.tv_suit_video_name) })
        // The first category is highlighted before any tap.
        assertEquals(Color.parseColor("#FF9C7AFF"), row(subs, 0).findViewById<TextView>(R.id.tv_suit_video_name).currentTextColor)
        assertEquals("城市夜景", text(row(grid, 0), R.id.tv_suit_video_name))

        // Tapping the second category replaces the grid with its three videos, requested with that
        // category's id.
        row(subs, 1).performClick()
        assertTrue(waitFor { grid.adapter!!.itemCount == 3 })
        assertEquals("324902", StubServer.lastQuery["p/q_colres_vr"]!!["id"])
        // The first category then loses its highlight.
        assertEquals(Color.parseColor("#FF333333"), row(subs, 0).findViewById<TextView>(R.id.tv_suit_video_name).currentTextColor)

        row(grid, 2).performClick()
        val pager = Robolectric.buildActivity(MFVideoListActivityMF::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        // The pager opens at the tapped position, so its row 2 shows the same name as grid row 2.
        assertEquals(text(row(grid, 2), R.id.tv_suit_video_name), text(pagerRow(pager, 2), R.id.tv_video_name))
    }

    @Test
    fun pagerPlaysTogglesVoiceAndPreviewAndLoadsEachPageOnce() {
        val (main, pager) = openPager(7)
        val start = pagerRow(pager, 7)
        // The page on screen owns the current player, which is preparing.
        assertSame(start.findViewById(R.id.jz_video), Jzvd.CURRENT_JZVD)
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state)

        val voice = pager.findViewById<ImageView>(R.id.iv_voice)
        // Tapping the voice icon stores the isNoVoice flag as true and changes the icon's resource
        // id.
        assertEquals(0x7f0c0046, shadowOf(voice.drawable).createdFromResId)
        voice.performClick()
        assertTrue(MmkvUtil.getBoolean("isNoVoice"))
        assertEquals(0x7f0c0047, shadowOf(voice.drawable).createdFromResId)

        // Preview shows the ll_set panel and hides rl_show; tapping the background hides ll_set
        // again.
        start.findViewById<View>(R.id.tv_show).performClick()
        assertEquals(View.VISIBLE, start.findViewById<View>(R.id.ll_set).visibility)
        assertEquals(View.GONE, start.findViewById<View>(R.id.rl_show).visibility)
        start.findViewById<View>(R.id.iv_bg).performClick()
        assertEquals(View.GONE, start.findViewById<View>(R.id.ll_set).visibility)

        // the second-to-last video loads the next page into the home tab's list too
        pager.findViewById<RecyclerView>(R.id.rcv_video_list).smoothScrollToPosition(8)
        // idleFor lets the smooth scroll and the snap finish. The home count of 12 is the first
        // ten plus two more from the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(waitFor { main.findViewById<RecyclerView>(R.id.rcv_video).adapter!!.itemCount == 12 })
        idle()
        // After the page change, row 8's player is the current one and is preparing.
        assertSame(pagerRow(pager, 8).findViewById(R.id.jz_video), Jzvd.CURRENT_JZVD)
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state)

        // Back finishes the pager and leaves main with its loaded list for the second visit.
        pager.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(pager.isFinishing)

        // a second visit goes on after the page the home list already holds
        val (_, again) = openPager(9, main)
        again.findViewById<RecyclerView>(R.id.rcv_video_list).smoothScrollToPosition(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The test waits until a request with px equal to "2" has been seen.
        assertTrue(waitFor { StubServer.lastQuery["p/q_colres_vr"]!!["px"] == "2" })
        idle()
        // The home list still holds 12 items after that request.
        assertEquals(12, main.findViewById<RecyclerView>(R.id.rcv_video).adapter!!.itemCount)
    }

    @Test
    fun swipingBackToTheFirstVideoPlaysIt() {
        // Starting at position 1 leaves room to swipe back to 0.
        val (_, pager) = openPager(1)
        pager.findViewById<RecyclerView>(R.id.rcv_video_list).smoothScrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Position 0 is played like any other page after the swipe.
        assertSame(pagerRow(pager, 0).findViewById(R.id.jz_video), Jzvd.CURRENT_JZVD)
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state)
    }

    @Test
    fun afterADragThatSnapsBackTheButtonsActOnTheShownVideo() {
        val (_, pager) = openPager(0)
        // a short drag: the next page is bound, then the list snaps back
        pager.findViewById<RecyclerView>(R.id.rcv_video_list).smoothScrollBy(0, 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Row 0 is still the page on screen after the snap, so its preview button must act on it.
        val page = pagerRow(pager, 0)
        page.findViewById<View>(R.id.tv_show).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_set).visibility)
    }

    @Test
    fun setsTheVideoAsCallShow() {
        // The first video's URL. The checks below expect row 0 to point at it.
        val url = url("v1")
        grantAndFeed(url)
        // The app is reported as the default dialer package before the pager opens.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        val (main, pager) = openPager(0)
        val page = pagerRow(pager, 0)
        // the list prefetches the next video while the first is on screen
        val rv = pager.findViewById<RecyclerView>(R.id.rcv_video_list)
        (rv.adapter as MFVideoListActivityMF.VideoListAdapter).run { bindViewHolder(createViewHolder(rv, 0), 1) }
        // Row 1 was just bound by hand, so these taps on page must still act on row 0 and set v1.
        page.findViewById<View>(R.id.tv_show).performClick()
        page.findViewById<View>(R.id.tv_set).performClick()
        // Setting only completes after the confirmation dialog.
        sureOnDialog()

        // Both stored paths come from the same URL: the video path under CallPhoneVideo and the
        // ring path under CallShowRing. A non-empty ring file must be written.
        assertEquals(MediaCacheUtil.getVideoPath(url), MmkvUtil.getString("CallPhoneVideo"))
        assertEquals(MediaCacheUtil.getRingPath(url), MmkvUtil.getString("CallShowRing"))
        assertTrue(File(MediaCacheUtil.getRingPath(url)).length() > 0)
        // Exactly one history record, with id v1.
        assertEquals(listOf("v1"), MFShowResultUtils.getHistoryList().map { it.id })
        assertEquals("已设定", text(page, R.id.tv_show))
        // The back button is enabled once setting has finished.
        assertTrue(pager.findViewById<View>(R.id.ll_back).isEnabled)
        idle()
        // Row 0 of the home grid shows its fl_look_down_suitable marker for the video now set.
        assertEquals(View.VISIBLE, row(main.findViewById(R.id.rcv_video), 0).findViewById<View>(R.id.fl_look_down_suitable).visibility)
        // rows bound while the app is closing keep the call video
        main.finish()
        // Rebinding every row while main finishes must leave CallPhoneVideo unchanged.
        main.findViewById<RecyclerView>(R.id.rcv_video).adapter!!.notifyDataSetChanged()
        idle()
        assertEquals(MediaCacheUtil.getVideoPath(url), MmkvUtil.getString("CallPhoneVideo"))
    }

    @Test
    fun setsTheVideoAsRingtone() {
        val url = url("v2")
        grantAndFeed(url)
        // Installs the in-memory media provider so the app's media insert has somewhere to go.
        useTestMediaStore()
        // Row 1 is expected to point at url v2.
        val (_, pager) = openPager(1)
        pagerRow(pager, 1).findViewById<View>(R.id.tv_ring_zz).performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The default ringtone is already set and the ring file written while the dialog shows,
        // before it is confirmed.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
        assertTrue(File(MediaCacheUtil.getRingPath(url)).length() > 0)
        sureOnDialog()
        assertEquals(MediaCacheUtil.getRingPath(url), MmkvUtil.getString("CallShowRing"))
        // Setting a ringtone leaves CallPhoneVideo unset.
        assertEquals("", MmkvUtil.getString("CallPhoneVideo"))
    }

    @Test
    fun choosesALocalVideo() {
        val url = url("v1")
        grantAndFeed(url)
        // Stores v1's video path as the call video beforehand, so row 0 opens already marked as
        // set.
        MmkvUtil.set("CallPhoneVideo", MediaCacheUtil.getVideoPath(url))
        val (main, pager) = openPager(0)
        val page = pagerRow(pager, 0)
        assertEquals("已设定", text(page, R.id.tv_show))
        // The inserted video lasts 75000 ms, which is 75 seconds and shows as "01:15" in the local
        // list.
        val video = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, "a.mp4")
            put(MediaStore.Video.Media.DURATION, 75000L)
        })

        while (shadowOf(pager).nextStartedActivityForResult != null) Unit // only what the tap starts
        page.findViewById<View>(R.id.tv_video_zz).performClick()
        // The tap must start exactly one activity for result.
        val request = shadowOf(pager).nextStartedActivityForResult
        assertNull(shadowOf(pager).nextStartedActivityForResult) // one tap, one screen for both permissions
        // The local list is built from that request's intent.
        val local = Robolectric.buildActivity(MFLocalVideoListActivityMF::class.java, request.intent).setup().get()
        idle()
        val item = row(local.findViewById(R.id.rcv_local_video), 0)
        assertEquals("01:15", text(item, R.id.tv_suit_video_name))
        item.performClick()
        // Choosing stores the video's content URI string as CallPhoneVideo in place of v1's path,
        // then finishes with RESULT_OK.
        assertEquals(video.toString(), MmkvUtil.getString("CallPhoneVideo"))
        assertEquals(Activity.RESULT_OK, shadowOf(local).resultCode)
        assertTrue(local.isFinishing)

        // Delivering the result to the pager turns row 0's label from "已设定" into "预览", and the
        // home row 0 marker becomes INVISIBLE.
        shadowOf(pager).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("预览", text(page, R.id.tv_show))
        idle()
        assertEquals(View.INVISIBLE, row(main.findViewById(R.id.rcv_video), 0).findViewById<View>(R.id.fl_look_down_suitable).visibility)
    }

    @Test
    fun downloaderCompletesReusesTheFileAndReportsErrors() {
        val events = CopyOnWriteArrayList<String>()
        // The proxy records each callback's method name, plus its second argument when there is
        // one, and returns null for every call.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DownloadCallback::class.java)) { _, m, a ->
            events.add(m.name + (a?.getOrNull(1)?.let { " $it" } ?: "")); null
        } as DownloadCallback
        val url = url("dl")
        val task = MediaCacheUtil.downloadVideo(url, callback)
        assertTrue(waitFor { "onCompleted" in events })
        // Events begin with onPrepare and then onStart. The finished task reports status 2 and
        // percent 100, and the cached file matches the stub file's length.
        assertEquals(listOf("onPrepare", "onStart"), events.take(2))
        assertEquals(2, task.status)
        assertEquals(100f, task.percent)
        assertEquals(File("stubs/media/video.mp4").length(), File(MediaCacheUtil.getVideoPath(url)).length())

        events.clear()
        // A second request for an already cached URL returns no task and reports only
        // onAlreadyDownload.
        assertNull(MediaCacheUtil.downloadVideo(url, callback))
        assertEquals(listOf("onAlreadyDownload"), events)

        // A path the stub server does not serve.
        val missing = StubServer.start() + "media/none.mp4"
        MediaCacheUtil.downloadVideo(missing, callback)
        assertTrue(waitFor { events.last().startsWith("onError") })
        // The error callback's second argument is 404.
        assertEquals("onError 404", events.last())
        // After the failure, no file whose name starts with the target file's name is left in its
        // folder.
        assertFalse(File(MediaCacheUtil.getVideoPath(missing)).parentFile!!.list()!!.any { it.startsWith(File(MediaCacheUtil.getVideoPath(missing)).name) })
    }
}
