// Stands in for DialerUtils of the maker's shared library com.base.callshow.core (not served by any
// registry): the default-dialer check, through the platform's TelecomManager.
package com.base.callshow.core.util

import android.content.Context
import android.telecom.TelecomManager

object DialerUtils {
    fun isDefaultDialer(context: Context): Boolean {
        val telecom = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?
        return context.packageName == telecom?.defaultDialerPackage
    }
}
