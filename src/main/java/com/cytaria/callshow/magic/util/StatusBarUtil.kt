/*
 * Adjusts the status bar area: one helper pushes a view below the status bar, and the other
 * switches between dark and light status bar icons.
 */
package com.cytaria.callshow.magic.util

import android.app.Activity
import android.content.Context
import android.view.View

object StatusBarUtil {

    //给标题栏加上状态栏的高度，内容不被状态栏挡住
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        // The height is added on top of the existing padding, so calling this twice on one view
        // adds it twice. When the dimension is not found, nothing is added.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    //状态栏深色字体
    fun darkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        // Only the light-status-bar flag changes; every other flag on the decor view is kept.
        decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
