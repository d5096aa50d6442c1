/*
 * Base class for the Robolectric tests. It starts the stub server once per test class and stops
 * Koin after each test. Its helpers drive the main looper while network and download threads
 * finish, and TestMediaProvider serves as an in-memory media store.
 */
package com.cytaria.callshow.magic

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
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
        // Koin refuses to start while already running, so without this the next test's application
        // could not start it again.
        stopKoin()
    }

    /** Runs the main looper until [done] holds (network and downloads run on other threads), at most [ms]. */
    fun waitFor(ms: Long = 5000, done: () -> Boolean): Boolean {
        // done is checked after each looper pass, with 20 ms sleeps between passes. A timeout
        // returns false, so callers wrap the call in assertTrue.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The device's media store for a test: a provider for "media" that keeps what the app inserts. */
    fun useTestMediaStore(): TestMediaProvider = Robolectric.setupContentProvider(TestMediaProvider::class.java, "media")

    /**
     * Row ids are 1-based list positions: the third insert returns uri/3, and getType reads that
     * row's mime_type.
     */
    class TestMediaProvider : ContentProvider() {
        val rows = mutableListOf<ContentValues>()

        override fun onCreate() = true

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // The values are copied, so later changes by the caller do not alter the stored row.
            rows.add(ContentValues(values))
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_id")).apply {
                // Only _data is compared, against the first selection argument. The selection text
                // and projection are ignored, and each match yields its 1-based id.
                rows.forEachIndexed { i, row -> if (row.getAsString("_data") == args?.get(0)) addRow(arrayOf(i + 1)) }
            }

        override fun getType(uri: Uri): String? = rows.getOrNull(ContentUris.parseId(uri).toInt() - 1)?.getAsString("mime_type")

        // Updates and deletes change nothing and report zero rows.
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }

    /** Lets pending background work land on the main looper. */
    fun idle() {
        // Ten looper passes with 30 ms sleeps, about 300 ms in all, with no completion check.
        repeat(10) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(30)
        }
    }
}
