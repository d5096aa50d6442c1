/*
 * Keeps strong references to registered activities in one eager, process-wide instance. Callers
 * add and remove entries themselves. The list has no locking.
 */
package com.cytaria.callshow.magic.util

import android.app.Activity

//打开着的页面，用来一次关闭全部
class ActivityUtil private constructor() {

    companion object {
        private val instance = ActivityUtil()

        fun getInstance(): ActivityUtil = instance
    }

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun popAllActivity() {
        // The loop walks a copy, so changes to activities made while finish runs do not break it.
        // clear then empties the list in any case.
        for (activity in activities.toList()) {
            activity.finish()
        }
        activities.clear()
    }
}
