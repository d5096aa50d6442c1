/*
 * Every server field is nullable. isPlaying is the only mutable field and defaults to false.
 */
package com.cytaria.callshow.magic.model

//栏目下的铃声列表，搜索结果也是这个结构
class MFColumnListBean(val data: List<Data>? = null) {
    class Data(
        val id: String? = null,
        val title: String? = null,
        val aword: String? = null,
        val audiourl: String? = null,
        var isPlaying: Boolean = false
    )
}
