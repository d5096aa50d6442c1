// Stand-in for the maker's shared context helpers (not served by any registry).
package lib.common.base.util.context

import android.app.Activity
import android.content.Context

object ContextUtils {
    //页面已结束或销毁时无效
    fun isContextValid(context: Context?): Boolean =
        context != null && !(context is Activity && (context.isFinishing || context.isDestroyed))
}
