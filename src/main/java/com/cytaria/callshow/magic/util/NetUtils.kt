/*
 * Reports whether the active network is connected. When there is no active network at all, the
 * result is false.
 */
package com.cytaria.callshow.magic.util

import android.content.Context
import android.net.ConnectivityManager
import com.cytaria.callshow.magic.app.MFApplication

//当前是否有可用网络
fun isInternetAvailable(): Boolean {
    val cm = MFApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo?.isConnected == true
}
