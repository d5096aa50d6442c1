package com.cytaria.callshow.magic.dialog

import android.app.Activity

/**
 * 存储权限被拒绝时的提示
 */
class MFPermissionWarningDialog(activity: Activity) : MFSettingCallshowDialog(activity, 1)
