/*
 * Sub-category list; isSelected is mutable and defaults to false.
 */
package com.cytaria.callshow.magic.model

//铃声栏目的子栏目
class MFColumnSutBean(val data: Data? = null) {
    class Data(val cols: List<Col>? = null) {
        class Col(val id: String? = null, val name: String? = null, var isSelected: Boolean = false)
    }
}
