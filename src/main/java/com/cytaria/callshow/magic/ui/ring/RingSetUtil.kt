/*
 * Makes a cached audio file the phone's default ringtone through MediaStore and RingtoneManager.
 * The path from MediaCacheUtil.getRingPath is looked up by its DATA column. If a row is found, its
 * id is appended to the content URI; otherwise a new row flagged as a ringtone is inserted and its
 * returned URI is used. Listener.onSuccess is called only after setActualDefaultRingtoneUri
 * returns, and the cursor is closed in finally on every path.
 */
package com.cytaria.callshow.magic.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import app.cache.media.MediaCacheUtil
import com.cytaria.callshow.magic.util.MFLogUtils

object RingSetUtil {

    /**
     * Sets the file for path as the default phone ringtone. It reuses the file's MediaStore row if
     * one exists and inserts a row otherwise. Any failure, an exception too, shows as a toast and no
     * onSuccess call.
     */
    fun setDefaultRing(
        activity: Activity?,
        path: String?,
        songName: String?,
        singerName: String?,
        listener: Listener?
    ) {
        //出错时提示设置失败
        var cursor: Cursor? = null
        try {

            //获取设置铃声的路径path
            val audioPath = MediaCacheUtil.getRingPath(path)

            //在数据保存中查询当前路径是否存在，已存在就直接使用，不存在就保存
            val contentUri = MediaStore.Audio.Media.getContentUriForPath(audioPath)
            // Asks only for the _ID of rows whose DATA equals the exact resolved path, so a path
            // spelled differently for the same file does not match.
            cursor = activity!!.contentResolver.query(
                contentUri,
                arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=? ",
                arrayOf(audioPath),
                null
            )

            //判断铃声是否在数据库中获取到真实的URI, cursor.moveToFirst() 返回true说明有数据
            if (cursor != null && cursor.moveToFirst()) {
                //获取真实的uri
                val uri = Uri.withAppendedPath(
                    contentUri,
                    "" + cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                )
                MFLogUtils.e("ring uri 111$uri")
                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    // This writes a system setting. If the app may not write settings, the call
                    // throws and ends in the catch with a failure toast.
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity,
                        RingtoneManager.TYPE_RINGTONE,
                        uri
                    )
                    if (listener != null) {
                        listener.onSuccess()
                    }
                }
            } else {
                //不存在的话就保存到数据库
                val values = ContentValues()
                // The new row is marked as ringtone and music but not as notification or alarm.
                // Its title and artist come straight from songName and singerName, which may be
                // null.
                values.put(MediaStore.MediaColumns.DATA, audioPath)
                values.put(MediaStore.MediaColumns.TITLE, songName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, singerName)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                if (activity.contentResolver == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                // insert returns the new row's URI, or null when no row was made, which is
                // reported as a failure.
                val uri = activity.contentResolver.insert(contentUri, values)
                MFLogUtils.e("ring uri 222$uri")
                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    //创建出真实的uri并设置为铃声
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity,
                        RingtoneManager.TYPE_RINGTONE,
                        uri
                    )
                    if (listener != null) {
                        listener.onSuccess()
                    }
                }
            }
        } catch (e: Exception) {
            // With a null activity the !! above throws into this catch and no toast can be shown,
            // so the call ends silently.
            activity?.let { Toast.makeText(it, "设置铃声失败！", Toast.LENGTH_SHORT).show() }
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
    }

    //回调
    interface Listener {
        /**
         * Called only after the ringtone has been set, never after a failure toast.
         */
        fun onSuccess()
    }
}
