package com.cytaria.callshow.magic.model

import android.net.Uri

//本机视频
class MFVideoInfo(val id: Long, val contentUri: Uri?, val duration: Long)
