/*
 * Binds column tabs by writing each name into a plain title view, and into a separate
 * selected-title view only when the tab's isSelected flag is set.
 */
package com.cytaria.callshow.magic.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFColumnSutBean

class MFColumnSubAdapter : BaseQuickAdapter<MFColumnSutBean.Data.Col, BaseViewHolder>(R.layout.mf_adapter_column) {

    override fun convert(holder: BaseViewHolder, item: MFColumnSutBean.Data.Col) {
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_title_st, item.name)
            // Clearing the selected view for unselected tabs keeps a reused row from showing a
            // stale highlight.
            if (item.isSelected) {
                holder.setText(R.id.tv_title_selected, item.name)
            } else {
                holder.setText(R.id.tv_title_selected, "")
            }
        } else {
            holder.setText(R.id.tv_title_st, "")
            holder.setText(R.id.tv_title_selected, "")
        }
    }
}
