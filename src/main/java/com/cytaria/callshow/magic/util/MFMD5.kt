/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hexadecimal, two digits per byte.
 */
package com.cytaria.callshow.magic.util

import java.security.MessageDigest

object MFMD5 {
    @JvmStatic
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
