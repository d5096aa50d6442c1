/*
 * Agreement entry; every field is nullable and defaults to null.
 */
package com.cytaria.callshow.magic.model

class MFAgreementResponse(val key: String? = null, val title: String? = null, val url: String? = null)
