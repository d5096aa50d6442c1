/*
 * HomeFragmentMF marks the first column selected on load and keeps one isSelected as the user
 * taps.
 */
package com.cytaria.callshow.magic.model

//视频分类
class MFVideoSubBean(val data: DataDTO? = null) {
    class DataDTO(val cols: List<ColsDTO>? = null) {
        class ColsDTO(
            val id: String? = null,
            val name: String? = null,
            val simg: String? = null,
            var isSelected: Boolean = false
        )
    }
}
