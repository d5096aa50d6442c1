/*
 * Prepares a notification builder for later use. It fetches the system NotificationManager. On
 * Android O or later it registers a low-importance channel and ties the builder to that channel
 * id; on older versions it makes a builder with no channel. Both results are kept in the object's
 * fields, so showNotification must run before builder is read.
 */
package com.cytaria.callshow.magic.service

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.cytaria.callshow.magic.R

object MFFrontNotify {


    /**
     * Null until showNotification runs, and replaced on each call.
     */
    private var notificationManager: NotificationManager? = null
    private lateinit var builder: NotificationCompat.Builder
    /**
     * 创建通知渠道和 builder，id、title、number 暂未使用
     */
    @JvmStatic
    fun showNotification(application: Application,id:Int? = 0,title: String? = null,
                         number: Int? = null) {

        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("Notifa", application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(application, "Notifa")
        } else {
            builder = NotificationCompat.Builder(application)
        }

    }
}
