/*
 * Shows each message string as the text of one row in the SMS list layout, with no click handling.
 */
package com.cytaria.callshow.magic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.callshow.magic.R

class MFSmsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mf_adapter_sms) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_sms_content, item)
    }

}
