/*
 * Update check result; both fields are nullable.
 */
package com.cytaria.callshow.magic.model

class MFUpdateBean(val status: Int? = null, val configValue: String? = null)
