// Stand-in for the RxPermissions library (not served by any registry): one permission and whether it was granted.
package com.tbruyelle.rxpermissions2

/**
 * Unlike the RxPermissions Permission class, this one has no shouldShowRequestPermissionRationale
 * field.
 */
class Permission(val name: String, val granted: Boolean)
