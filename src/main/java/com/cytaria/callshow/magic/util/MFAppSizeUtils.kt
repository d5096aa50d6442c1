/*
 * Sums, formats and deletes files under the app's internal and external cache directories, and
 * compares dotted version strings segment by segment.
 */
package com.cytaria.callshow.magic.util

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * 缓存大小与清理、版本比较
 */
object MFAppSizeUtils {

    /**
     * 应用缓存目录（内部和外部）的总大小，如 "1.25MB"；没有缓存时为 "0.00B"
     */
    fun getCacheSize(context: Context): String {
        // walk descends into subfolders. Only regular files count toward the total, and an absent
        // external cache directory is dropped by listOfNotNull.
        var size = cacheDirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }.toDouble()
        val units = arrayOf("B", "KB", "MB", "GB")
        var i = 0
        // The size is divided by 1024 until it is below 1024 or the unit is GB. For example,
        // 1310720 bytes becomes 1280 and then 1.25, giving "1.25MB". A size above 1024 GB stays in
        // GB, so 2048 GB prints "2048.00GB".
        while (size >= 1024 && i < units.size - 1) {
            size /= 1024
            i++
        }
        return String.format(Locale.US, "%.2f%s", size, units[i])
    }

    /**
     * 清空缓存目录里的内容
     */
    fun clearCache(context: Context) {
        // The cache directories themselves are kept and only their children are deleted. A
        // directory whose listing returns null is skipped.
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /**
     * newVersion 是否比 current 新：按点分段逐段比较数字，缺的段当 0
     */
    fun isUpdata(current: String, newVersion: String): Boolean {
        val a = current.split(".")
        val b = newVersion.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            // The first segment that differs decides the result. "1.2" against "1.10" compares 2
            // with 10 and returns true. "1.0" against "1" never differs, so it returns false. A
            // segment that is not a number counts as 0.
            if (x != y) return y > x
        }
        return false
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
}
