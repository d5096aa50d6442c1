/*
 * Robolectric tests that build three parts on their own, with no activity: RoundConstraintLayout
 * from a hand-made attribute set, the notification helper MFFrontNotify, and MFSmsAdapter in a
 * bare RecyclerView. round turns (attribute, value) pairs into an AttributeSet, and lay measures
 * with EXACTLY specs and lays out so the background is computed from a final size.
 */
package com.cytaria.callshow.magic.mine

import android.app.NotificationManager
import android.graphics.drawable.GradientDrawable
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.callshow.magic.AppTest
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.adapter.MFSmsAdapter
import com.cytaria.callshow.magic.service.MFFrontNotify
import com.cytaria.callshow.magic.view.roundview.RoundConstraintLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class PartsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each pair is a custom attribute id and its raw string value, as it would appear in a layout
     * file.
     */
    private fun round(vararg attrs: Pair<Int, String>) = RoundConstraintLayout(app,
        Robolectric.buildAttributeSet().apply { attrs.forEach { addAttribute(it.first, it.second) } }.build())

    /**
     * Returns the same view so construction and layout chain in one expression.
     */
    private fun RoundConstraintLayout.lay(w: Int, h: Int) = apply {
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    @Test
    fun roundLayoutRadiusCircleAndSquareMeasure() {
        // An 8px radius on a 100×50 view gives a GradientDrawable radius of 8.
        val v = round(R.attr.rv_cornerRadius to "8px", R.attr.rv_isFixedRatio to "true").lay(100, 50)
        assertEquals(8f, (v.background as GradientDrawable).cornerRadius)
        // Under AT_MOST 300 both ways, the fixed ratio makes the view square at 100×100.
        v.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST))
        assertEquals(100 to 100, v.measuredWidth to v.measuredHeight)

        // As a circle, 60×101 gives a radius of 50, that is 101 / 2 rounded down, not half the
        // width 60.
        val c = round(R.attr.rv_isCircle to "true").lay(60, 101)
        assertEquals(50f, (c.background as GradientDrawable).cornerRadius)
    }

    @Test
    fun showNotificationCreatesTheChannel() {
        // showNotification must create the channel "Notifa", named after app_name.
        MFFrontNotify.showNotification(app)
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("Notifa")
        assertEquals(app.getString(R.string.app_name), channel.name)
    }

    @Test
    fun smsAdapterBindsOneMessageARow() {
        // A RecyclerView creates no children without a layout manager and an explicit measure and
        // layout; 400×800 is enough room for both rows.
        val rv = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        val adapter = MFSmsAdapter().also { rv.adapter = it }
        adapter.setList(listOf("第一条", "第二条"))
        rv.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 400, 800)
        // Children are read in layout order, so the list must match the order passed to setList.
        val texts = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_sms_content).text.toString() }
        assertEquals(listOf("第一条", "第二条"), texts)
    }
}
