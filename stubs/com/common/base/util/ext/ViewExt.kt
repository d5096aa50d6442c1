// Stand-in for the maker's shared click extension (not served by any registry).
package com.common.base.util.ext

import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T : View> T.setOnClick(block: (T) -> Unit) {
    setOnClickListener { block(it as T) }
}
