// Stand-in for Umeng's analytics SDK (not served by any registry): events go nowhere.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    /**
     * This does nothing, unlike Umeng's SDK, which records the event.
     */
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
    }
}
