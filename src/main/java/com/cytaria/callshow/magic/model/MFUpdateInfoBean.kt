/*
 * Version details passed to MFFxVersionDialog; every field is nullable.
 */
package com.cytaria.callshow.magic.model

class MFUpdateInfoBean(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)
