/*
 * MFHistoryAdapter reads id, nm, url and pvurl, and keeps the edit checkbox state in isSelected.
 */
package com.cytaria.callshow.magic.model

//分类下的视频
class MFVideoListBean(val data: List<DataDTO>? = null) {
    class DataDTO(
        val id: String? = null,
        val nm: String? = null,
        val url: String? = null,
        val pvurl: String? = null,
        val song: Song? = null,
        var isSelected: Boolean = false
    )

    class Song(val name: String? = null, val singer: String? = null)
}
