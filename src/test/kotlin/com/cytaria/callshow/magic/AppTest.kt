package com.cytaria.callshow.magic

import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer

/**
 * Base of the app's tests: the stub server stands in for the app's servers, and Koin (started by
 * MFApplication for each test's application) is stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.start()
        }
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper until [done] holds (network and downloads run on other threads), at most [ms]. */
    fun waitFor(ms: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets pending background work land on the main looper. */
    fun idle() {
        repeat(10) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(30)
        }
    }
}
