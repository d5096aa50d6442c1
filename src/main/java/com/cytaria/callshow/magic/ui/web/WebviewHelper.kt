/*
 * Opens pages in WebActivityMF through one private open that puts the url and title extras on the
 * intent. showWeb passes a null title, so the activity falls back to the page's own title.
 * showAgreement first fetches the agreement list, then opens the matching page under title, or
 * shows a toast when nothing matches or the request throws.
 */
package com.cytaria.callshow.magic.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.net.NEW_URL
import com.cytaria.callshow.magic.util.MFToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用内打开网页（WebActivityMF）
 */
object WebviewHelper {

    /**
     * 打开 url；tag 只是来源标记，标题栏显示网页自己的标题
     */
    fun showWeb(context: Context?, url: String, tag: String) {
        open(context, url, null)
    }

    /**
     * 打开协议：从 getAgreementConfig 取出 key 对应的页面，标题用 title
     */
    fun showAgreement(context: Context?, key: String, title: String) {
        // Each call starts a new coroutine on the main dispatcher. Only the request moves to IO,
        // so the toasts and startActivity run on the main thread.
        MainScope().launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    MFCommonMFRetrofitClient(NEW_URL).service.getAgreementConfig().apiData()
                }
                // The first entry with an equal key wins. A matching entry whose url is null is
                // handled like no match at all.
                val url = list.firstOrNull { it.key == key }?.url
                if (url != null) open(context, url, title) else MFToastUtils.showShort("暂无$title")
            } catch (e: Exception) {
                MFToastUtils.showShort("网络异常，请稍后重试")
            }
        }
    }

    private fun open(context: Context?, url: String, title: String?) {
        // A null context ends the call quietly: no activity starts and nothing is thrown.
        context ?: return
        val intent = Intent(context, WebActivityMF::class.java)
            .putExtra("url", url)
            .putExtra("title", title)
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
