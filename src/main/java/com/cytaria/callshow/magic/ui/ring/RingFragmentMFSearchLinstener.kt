/*
 * Stores the tapped search item on the fragment before requesting permission, so the permission
 * step can read it.
 */
package com.cytaria.callshow.magic.ui.ring

import com.cytaria.callshow.magic.adapter.MFSearchAdapter
import com.cytaria.callshow.magic.model.MFColumnListBean

class RingFragmentMFSearchLinstener(private val fragment: RingFragmentMF) : MFSearchAdapter.Linstener {
    override fun onClick(beanMF: MFColumnListBean.Data) {
        fragment.mAudioBeanMF = beanMF
        fragment.checkAndRequestPermission()
    }

}
