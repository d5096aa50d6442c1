/*
 * Robolectric tests for the mine tab of MainActivity and the screens its rows start. tap builds
 * MainActivity once per test, switches to the tab, clicks a row and returns the Intent that click
 * started; open then builds that Activity from the same Intent so the screen's own behaviour can
 * be checked. Tests first put state into MmkvUtil, SPUtils, MFShowResultUtils history or files,
 * act through the screens, then read that state back. sure confirms the latest dialog, and frames
 * advances the main looper so delayed work runs.
 */
package com.cytaria.callshow.magic.mine

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Environment
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.media.MediaCacheUtil
import com.cytaria.callshow.magic.AppTest
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.callshow.MFLocalVideoListActivityMF
import com.cytaria.callshow.magic.callshow.MFVideoListActivityMF
import com.cytaria.callshow.magic.dialog.LogoutDialogMF
import com.cytaria.callshow.magic.dialog.MFFxVersionDialog
import com.cytaria.callshow.magic.model.MFVideoListBean
import com.cytaria.callshow.magic.ui.MainActivity
import com.cytaria.callshow.magic.ui.me.*
import com.cytaria.callshow.magic.ui.web.WebActivityMF
import com.cytaria.callshow.magic.util.MFAppSizeUtils
import com.cytaria.callshow.magic.util.MFShowResultUtils
import com.cytaria.callshow.magic.util.MmkvUtil
import com.cytaria.callshow.magic.util.SPUtils
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

class MineTest : AppTest() {
    /**
     * A getter, so every use fetches the current application from RuntimeEnvironment instead of
     * holding one.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built by the first tap call and kept for the rest of the test, so later taps reuse the same
     * MainActivity already on the mine tab; the delete-account test also checks that it finishes.
     */
    private lateinit var main: MainActivity

    // MainActivity -> mine tab; tap a row and return the screen it starts
    private fun tap(id: Int): Intent? {
        // JUnit 4 creates a new instance for each test method, so MainActivity is built and
        // switched to the tab once per test.
        if (!::main.isInitialized) {
            main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // ll_four switches to the mine tab; idle is called before any row is looked up.
            main.findViewById<View>(R.id.ll_four).performClick()
            idle()
        }
        // The loop body is empty because each check pops one intent; draining the queue makes the
        // intent returned below the one this click caused, not one left from setup or an earlier
        // tap.
        while (shadowOf(app).nextStartedActivity != null) Unit
        main.findViewById<View>(id).performClick()
        // peekNextStartedActivity does not consume the intent, so waiting here leaves it in place
        // for the next line and copes with rows that start their screen later.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Returns null if nothing was started before waitFor stopped.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The cast is unchecked because Class.forName returns Class<*>; T is chosen by the caller, and
     * a mismatch with the started component shows up as a ClassCastException where the result is
     * used. The intent must be non-null and carry a component, or the !! throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent?): T =
        Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Defaults to 100 ms of main-looper time, enough for the posted UI updates these tests wait
     * on.
     */
    private fun frames(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Acts on whichever dialog appeared last, so it must run after that dialog is shown; two calls
     * in a row confirm a first dialog and then the one it opens.
     */
    private fun sure() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun rowsOpenTheirScreensAndAgreementPages() {
        // Storage permissions are granted first so rows that check them can start their screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Row id to the screen class it must start; each pair checks the started component's name.
        mapOf(
            R.id.rl_call_show to CallHistoryActivityMF::class.java, R.id.rl_set_local to MFLocalVideoListActivityMF::class.java,
            R.id.rl_setting to MineActivityMF::class.java, R.id.rl_gywm to AboutUsActivityMF::class.java,
            R.id.rl_lxkf_mine to ContactActivityMF::class.java, R.id.rl_yjfk_mine to FeedbackActivityMF::class.java
        ).forEach { (row, screen) ->
            assertEquals(screen.name, tap(row)!!.component!!.className)
            assertEquals(null, shadowOf(app).nextStartedActivity) // one screen a tap; rl_set_local asks for two permissions
        }

        // The privacy row starts WebActivityMF; building it from that intent must show the title
        // and load privacy_agreement.html under the base URL that StubServer.start() returns.
        val intent = tap(R.id.rl_ys)
        assertEquals(WebActivityMF::class.java.name, intent!!.component!!.className)
        val web = open<WebActivityMF>(intent)
        assertEquals("隐私协议", text(web, R.id.tv_title))
        assertEquals(StubServer.start() + "page/privacy_agreement.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    /**
     * Rows are told apart by title, which is "视频" followed by the id; the URL also feeds the
     * cache-path lookup below.
     */
    private fun video(id: String) = MFVideoListBean.DataDTO(id, "视频$id", "http://127.0.0.1/$id.mp4")

    @Test
    fun historyNewestFirstEditDeleteAndOpen() {
        // Video 1 is inserted before video 2, yet position 0 must show 视频2: the history lists the
        // newest insert first.
        listOf("1", "2").forEach { MFShowResultUtils.insertHistory(video(it)) }
        // The value is built from the same URL through MediaCacheUtil.getVideoPath so it matches
        // video 2, which the screen then marks with tv_history_using.
        MmkvUtil.set("CallPhoneVideo", MediaCacheUtil.getVideoPath(video("2").url))
        val a = open<CallHistoryActivityMF>(tap(R.id.rl_call_show))
        val rv = a.findViewById<RecyclerView>(R.id.rcv_call_history)
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the !! makes a missing row fail at once.
        val item = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals("视频2", item(0).findViewById<TextView>(R.id.tv_history_name).text)
        assertEquals(View.VISIBLE, item(0).findViewById<View>(R.id.tv_history_using).visibility)
        // Outside edit mode a tap on a row starts MFVideoListActivityMF.
        item(1).performClick()
        assertEquals(MFVideoListActivityMF::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val edit = a.findViewById<TextView>(R.id.tv_edit)
        // Entering edit mode turns the button into 删除, disabled until a box is ticked; frames lets
        // the posted update run.
        edit.performClick()
        frames()
        assertEquals("删除", edit.text)
        assertFalse(edit.isEnabled)
        item(0).findViewById<CheckBox>(R.id.cb_history).performClick()
        assertTrue(edit.isEnabled)
        item(1).performClick() // in edit mode a tap ticks the box
        // With both rows ticked, 删除 asks for confirmation; after sure the in-use video key is
        // cleared, history is empty and ll_no_video shows.
        edit.performClick()
        sure()
        assertEquals("", MmkvUtil.getString("CallPhoneVideo"))
        assertTrue(MFShowResultUtils.getHistoryList().isEmpty())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_no_video).visibility)
    }

    @Test
    fun settingsCacheUpdateCheckAndPush() {
        // 2048 bytes under cacheDir give 2048 / 1024 = 2.00, so the size label reads 2.00KB.
        File(app.cacheDir, "img").writeBytes(ByteArray(2048))
        val a = open<MineActivityMF>(tap(R.id.rl_setting))
        assertEquals("2.00KB", text(a, R.id.iv_sz_qchc))
        // Clearing asks first; after confirmation the label reads 0.00B.
        a.findViewById<View>(R.id.rl_sz_qchc).performClick()
        sure()
        assertEquals("0.00B", text(a, R.id.iv_sz_qchc))

        // The update check answers asynchronously, so the test waits for an MFFxVersionDialog
        // whose title carries version V9.9.9.
        a.findViewById<View>(R.id.rl_update).performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is MFFxVersionDialog })
        assertEquals("发现新版本 V9.9.9", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text)

        // Ticking cb_push stores true under "push" in SPUtils.
        a.findViewById<CheckBox>(R.id.cb_push).performClick()
        assertTrue(SPUtils.getInstance().getBoolean("push", false))
    }

    @Test
    fun deleteAccountAsksTwiceThenWipesButKeepsTheCallVideo() {
        // Six files 1.mp4 to 6.mp4 are written; files[2], that is 3.mp4, is the current call video
        // and must be the only file left after the wipe.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = File(Environment.getExternalStorageDirectory(), "callshow/video").apply { mkdirs() }
        val files = (1..6).map { File(dir, "$it.mp4").apply { writeText("v") } }
        MmkvUtil.set("CallPhoneVideo", files[2].path)
        MFShowResultUtils.insertHistory(video("1"))
        SPUtils.getInstance().put("push", true)
        val a = open<MineActivityMF>(tap(R.id.rl_setting))

        // Deletion asks twice: the first sure opens a second LogoutDialogMF titled 再次确认, and the
        // second sure starts the wipe.
        a.findViewById<View>(R.id.rl_delete).performClick()
        sure()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second is LogoutDialogMF && second.isShowing)
        assertEquals("再次确认", second.findViewById<TextView>(R.id.tv_dialog_title).text)
        sure()
        // The activity is still running 2900 ms after the second confirm and is finishing 200 ms
        // later, so the finish is posted with a delay in that window and also finishes main.
        frames(2900)
        assertFalse(a.isFinishing)
        frames(200)
        assertTrue(a.isFinishing && main.isFinishing)
        // listFiles must hold only 3.mp4; history is emptied and push reset to false.
        assertEquals(listOf(files[2]), dir.listFiles()!!.toList())
        assertTrue(MFShowResultUtils.getHistoryList().isEmpty())
        assertFalse(SPUtils.getInstance().getBoolean("push", true))
    }

    @Test
    fun aboutContactAndFeedback() {
        // tv_version must read V1.0.0.
        val about = open<AboutUsActivityMF>(tap(R.id.rl_gywm))
        assertEquals("V1.0.0", text(about, R.id.tv_version))

        // qqfz copies 123456789 to the clipboard and shows the 复制成功 toast.
        open<ContactActivityMF>(tap(R.id.rl_lxkf_mine)).findViewById<View>(R.id.qqfz).performClick()
        val clip = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // Content and contact are filled before submit; success finishes the screen and StubServer
        // records the typed content as the last feedback.
        val fb = open<FeedbackActivityMF>(tap(R.id.rl_yjfk_mine))
        fb.findViewById<EditText>(R.id.et_content).setText("视频加载慢")
        fb.findViewById<EditText>(R.id.et_contact).setText("qq 10001")
        fb.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(waitFor { fb.isFinishing })
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertEquals("视频加载慢", StubServer.feedbacks.last()["content"].asString)
    }

    @Test
    fun usageDialogSitsAtTheBottomAndAnimates() {
        // UsageDialogActivity is built on its own, without going through a row.
        val a = Robolectric.buildActivity(UsageDialogActivity::class.java).setup().get()
        assertEquals(Gravity.BOTTOM, a.window.attributes.gravity)
        val anim = a.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        // After setup the animation is already running and has exactly three frames.
        assertTrue(anim.isRunning && anim.numberOfFrames == 3)
    }

    @Test
    fun isUpdataComparesDottedNumbers() {
        // True when the second version is higher, compared part by part as numbers: 1.9.9 to 1.10
        // is true since 9 < 10, 1.2 to 1.2.1 is true since the extra part counts as higher, and
        // 1.2.0 to 1.2 is false.
        assertTrue(MFAppSizeUtils.isUpdata("1.0.0", "1.0.1"))
        assertTrue(MFAppSizeUtils.isUpdata("1.9.9", "1.10"))
        assertTrue(MFAppSizeUtils.isUpdata("1.2", "1.2.1"))
        assertFalse(MFAppSizeUtils.isUpdata("1.2.0", "1.2"))
        assertFalse(MFAppSizeUtils.isUpdata("2.0.0", "1.9.9"))
    }
}
