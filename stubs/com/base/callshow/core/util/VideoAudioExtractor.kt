// Stands in for VideoAudioExtractor of the maker's shared library com.base.callshow.core (not served
// by any registry): copies a video's audio track into its own file with MediaExtractor/MediaMuxer.
package com.base.callshow.core.util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.Looper
import java.io.File
import java.nio.ByteBuffer

object VideoAudioExtractor {
    interface Callback {
        fun onResult(result: Boolean?)
    }

    /** Extracts on a worker thread; the result comes back on the main thread. */
    fun extractAudio(videoPath: String, ringPath: String, callback: Callback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val ok = extract(videoPath, ringPath)
            main.post { callback.onResult(ok) }
        }.start()
    }

    private fun extract(videoPath: String, ringPath: String): Boolean {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        return try {
            extractor.setDataSource(videoPath)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return false
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            File(ringPath).parentFile?.mkdirs()
            muxer = MediaMuxer(ringPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val out = muxer.addTrack(format)
            muxer.start()
            val size = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 1 shl 20
            val buffer = ByteBuffer.allocate(size)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val n = extractor.readSampleData(buffer, 0)
                if (n < 0) break
                info.set(0, n, extractor.sampleTime, extractor.sampleFlags)
                muxer.writeSampleData(out, buffer, info)
                extractor.advance()
            }
            muxer.stop()
            true
        } catch (e: Exception) {
            File(ringPath).delete()
            false
        } finally {
            extractor.release()
            try { muxer?.release() } catch (e: Exception) {}
        }
    }
}
