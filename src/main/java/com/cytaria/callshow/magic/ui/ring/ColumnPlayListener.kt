/*
 * Stores the item whose button was tapped as the ring to set, then starts the permission and
 * download chain.
 */
package com.cytaria.callshow.magic.ui.ring

import com.cytaria.callshow.magic.adapter.MFColumnListAdapter
import com.cytaria.callshow.magic.model.MFColumnListBean

class ColumnPlayListener(val owner: RingFragmentMF) : MFColumnListAdapter.Linstener {
    override fun onClick(beanMF: MFColumnListBean.Data) {
        owner.mAudioBeanMF = beanMF
        owner.checkAndRequestPermission()
    }
}
