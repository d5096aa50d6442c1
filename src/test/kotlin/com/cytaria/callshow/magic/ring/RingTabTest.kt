/*
 * Base class for the ring-tab tests. openRing builds MainActivity, switches to the ring tab, finds
 * its RingFragmentMF, and waits until the column list has loaded; v, row and loadMore all read
 * ring, so openRing must run first in every test. frames advances the main looper for posted
 * playback and list work.
 */
package com.cytaria.callshow.magic.ring

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.cytaria.callshow.magic.AppTest
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.MainActivity
import com.cytaria.callshow.magic.ui.ring.RingFragmentMF
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** MainActivity opened on the ring tab (the stub server answers column 324821). */
abstract class RingTabTest : AppTest() {
    /**
     * lateinit: any use before openRing throws.
     */
    lateinit var ring: RingFragmentMF

    fun openRing(): RingFragmentMF {
        // Every media source reports 1000 ms of duration with no preparation delay, so players
        // prepare at once and playback can be checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // a phone's screen is in touch mode: the search box takes no focus on its own
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_three).performClick()
        idle()
        // single() fails if the fragment manager holds none or more than one RingFragmentMF.
        ring = main.supportFragmentManager.fragments.filterIsInstance<RingFragmentMF>().single()
        waitFor { ring.MFColumnList.isNotEmpty() }
        return ring
    }

    fun <T : View> v(id: Int): T = ring.requireView().findViewById(id)

    /**
     * Defaults to 500 ms, long enough for the posted updates after a play or pause.
     */
    fun frames(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** row [pos] of the list [id], laid out so its holder is bound */
    fun row(id: Int, pos: Int): View {
        val rv = v<RecyclerView>(id)
        // 20000 px of height lays out every row of these lists, so any position has a bound holder
        // and the !! below holds.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** pulls up [id]; false when load-more is off */
    fun loadMore(id: Int): Boolean = v<SmartRefreshLayout>(id).autoLoadMore().also { frames(2000) }
}
