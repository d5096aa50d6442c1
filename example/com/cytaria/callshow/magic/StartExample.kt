/*
 * Clicks three bottom tabs in turn and, after each, waits for the screen to settle, renders the
 * whole window into a PNG and prints the visible text found by texts. The stub server is started
 * before the activity, so the app's first requests already reach it. Koin is stopped at the end
 * because MFApplication starts it in onCreate, and a second start in the same process would fail.
 */
package com.cytaria.callshow.magic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytaria.callshow.magic.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.io.File

/**
 * Starts the app the way a device would, with Robolectric as the device: the stub server stands in
 * for the app's servers (its address goes to the app through the callshow.host property), then
 * MainActivity opens and each tab is tapped. Writes target/start-<tab>.png and prints the texts shown.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        println("stub server: " + StubServer.start())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((tab, name) in listOf(R.id.ll_one to "home", R.id.ll_three to "ring", R.id.ll_four to "mine")) {
            activity.findViewById<View>(tab).performClick()
            // Forty rounds of draining the main looper with 50 ms sleeps give background work
            // about two seconds to post its results before the snapshot.
            repeat(40) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            val root = activity.window.decorView
            // The decor view must already be laid out, since createBitmap rejects a zero width or
            // height.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== $name (target/start-$name.png): " + texts(root).joinToString(" | "))
        }
        stopKoin()
    }

    /**
     * Walks the tree depth first in child order and drops hidden subtrees and blank texts. For
     * example, a group holding a visible "Home" label and a GONE label yields just ["Home"].
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
