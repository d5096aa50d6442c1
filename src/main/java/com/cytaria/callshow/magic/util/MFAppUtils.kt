/*
 * Reads the installed package's version name through the application context, returning an empty
 * string when it is null.
 */
package com.cytaria.callshow.magic.util

import com.cytaria.callshow.magic.app.MFApplication

object MFAppUtils {
    //版本名，如 1.0.0
    fun getAppVersionName(): String {
        val context = MFApplication.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
