/*
 * Returns the device maker name that the platform reports in Build.MANUFACTURER.
 */
package com.cytaria.callshow.magic.util

import android.os.Build

object MFDeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER
}
