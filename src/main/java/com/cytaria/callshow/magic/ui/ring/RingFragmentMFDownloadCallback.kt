/*
 * Mirrors the progress of a DownloadTask in the ring fragment's UI. onStart shows the ll_download
 * panel, onDownloading writes the percentage into tv_load_percent, and completion, error, pause or
 * cancel hide the panel again. Both a finished download and onAlreadyDownload hand off to
 * ring.toRing(). Each UI change reaches the views through ring.view!!, so the fragment's view must
 * still exist when a callback that touches it fires.
 */
package com.cytaria.callshow.magic.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.util.MFLogUtils
import com.cytaria.callshow.magic.util.ThreadUtils
import com.cytaria.callshow.magic.util.isInternetAvailable
import app.cache.media.DownloadCallback
import app.cache.media.DownloadTask

class RingFragmentMFDownloadCallback(private val ring: RingFragmentMF) : DownloadCallback {

    override fun onPrepare(downloadTask: DownloadTask?) {
        MFLogUtils.d("download onPrepare")
    }

    override fun onStart(downloadTask: DownloadTask?) {
        MFLogUtils.d("download onStart")
        ThreadUtils.runOnUiThread {
            // The panel shown here stays visible until onCompleted, onError, onPause or onCancel
            // sets it back to GONE.
            ring.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }
    }

    override fun onCompleted(downloadTask: DownloadTask?) {
        MFLogUtils.d("download onCompleted")
        ThreadUtils.runOnUiThread {
            ring.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            ring.toRing()
        }
    }

    override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
        MFLogUtils.d("download onError")
        ThreadUtils.runOnUiThread {
            if (!isInternetAvailable()) {
                // The toast appears only when isInternetAvailable() reports no connection; other
                // error codes just hide the panel without a message.
                Toast.makeText(ring.activity!!, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            ring.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onPause(downloadTask: DownloadTask?) {
        MFLogUtils.d("download onPause")
        ThreadUtils.runOnUiThread {
            ring.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCancel(downloadTask: DownloadTask?) {
        MFLogUtils.d("download onCancel")
        ThreadUtils.runOnUiThread {
            ring.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onAlreadyDownload() {
        MFLogUtils.d("download onAlreadyDownload")
        // Unlike onCompleted, this calls toRing() directly on whatever thread delivers the
        // callback rather than through runOnUiThread.
        ring.toRing()
    }

    override fun onDownloading(downloadTask: DownloadTask?) {
        MFLogUtils.d("download onDownloading")
        ThreadUtils.runOnUiThread {
            // toInt() truncates the percent, so 42.7 shows as "42%"; a null task or percent
            // renders as "null%".
            ring.view!!.findViewById<TextView>(R.id.tv_load_percent).text = "${downloadTask?.percent?.toInt()}%"
        }
    }
}
