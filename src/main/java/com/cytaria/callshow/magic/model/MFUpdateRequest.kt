/*
 * Update check request; every field is mutable and nullable.
 */
package com.cytaria.callshow.magic.model

class MFUpdateRequest(var appSource: String? = null, var channelName: String? = null, var configKey: String? = null)
