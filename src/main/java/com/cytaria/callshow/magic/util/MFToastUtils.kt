/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.cytaria.callshow.magic.util

import android.widget.Toast
import com.cytaria.callshow.magic.app.MFApplication

object MFToastUtils {
    fun showShort(msg: String) {
        Toast.makeText(MFApplication.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
