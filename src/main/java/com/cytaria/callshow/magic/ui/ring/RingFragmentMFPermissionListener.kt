/*
 * Implements MFSettingCallshowDialog.Linstener with an onClick that does nothing when called.
 */
package com.cytaria.callshow.magic.ui.ring

import com.cytaria.callshow.magic.dialog.MFSettingCallshowDialog

class RingFragmentMFPermissionListener : MFSettingCallshowDialog.Linstener {
        override fun onClick() {


        }
    }
