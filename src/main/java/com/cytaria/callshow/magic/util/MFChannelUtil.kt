/*
 * Reads the manifest's CHANNEL meta-data string, returning an empty string when there is no
 * meta-data bundle or no such key.
 */
package com.cytaria.callshow.magic.util

import android.content.Context
import android.content.pm.PackageManager

object MFChannelUtil {
    //渠道名，写在 AndroidManifest 的 CHANNEL meta-data 里
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
