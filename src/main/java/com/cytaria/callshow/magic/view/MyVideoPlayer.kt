/*
 * JzvdStd player that mutes itself once prepared whenever the stored isNoVoice flag is true. The
 * static setVolume acts on whichever Jzvd is current, so storing the flag alone does not change a
 * video that is already playing.
 */
package com.cytaria.callshow.magic.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.cytaria.callshow.magic.util.MmkvUtil

/**
 * 来电秀视频播放器，静音开关 isNoVoice 对之后开播的视频也生效
 */
class MyVideoPlayer : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onPrepared() {
        super.onPrepared()
        if (MmkvUtil.getBoolean("isNoVoice")) setVolume(0)
    }

    companion object {
        /** 0 静音，1 恢复声音（正在播放的视频） */
        fun setVolume(volume: Int) {
            // Both channels get the same value. When no player is current or it has no media
            // interface, nothing happens.
            Jzvd.CURRENT_JZVD?.mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
        }
    }
}
