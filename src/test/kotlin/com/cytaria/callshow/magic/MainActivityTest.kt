/*
 * Checks MainActivity's bottom tabs. The activity opens on the home fragment with the first tab
 * styled as selected. Switching tabs swaps the visible fragment and restyles the first tab, and
 * only the second back press finishes the activity.
 */
package com.cytaria.callshow.magic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.callshow.magic.ui.MainActivity
import com.cytaria.callshow.magic.ui.home.HomeFragmentMF
import com.cytaria.callshow.magic.ui.me.MineFragmentMF
import com.cytaria.callshow.magic.ui.ring.RingFragmentMF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun opensOnHomeSwitchesTabsAndLeavesOnSecondBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single throws unless exactly one visible fragment sits in id_content, so a switch that
        // left two fragments showing fails here.
        val shown = { activity.supportFragmentManager.fragments.single { it.id == R.id.id_content && it.isVisible } }
        // Lets the fragment transaction and any loading settle before the first checks.
        idle()
        assertTrue(shown() is HomeFragmentMF)
        assertTrue(activity.findViewById<View>(R.id.ll_one).isSelected)
        assertEquals(activity.getColor(0x7f050030), activity.findViewById<TextView>(R.id.tv_one).currentTextColor)
        // The icon check compares the resource id the drawable was created from.
        assertEquals(0x7f0c0007, shadowOf(activity.findViewById<ImageView>(R.id.iv_one).drawable).createdFromResId)

        activity.findViewById<View>(R.id.ll_three).performClick()
        idle()
        assertTrue(shown() is RingFragmentMF)
        // After the switch, the first tab loses its selected state and its text color changes.
        assertFalse(activity.findViewById<View>(R.id.ll_one).isSelected)
        assertEquals(activity.getColor(0x7f050038), activity.findViewById<TextView>(R.id.tv_one).currentTextColor)
        activity.findViewById<View>(R.id.ll_four).performClick()
        idle()
        assertTrue(shown() is MineFragmentMF)

        // The first back press must leave the activity running.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
