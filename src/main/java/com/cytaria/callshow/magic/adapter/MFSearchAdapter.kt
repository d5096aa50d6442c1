/*
 * Binds search results into the same row layout as the column list, showing a play icon for the
 * playing item or a 1-based position number otherwise. Tapping tv_set_cl opens a web page for the
 * item id through WebviewHelper. Tapping tv_set_ls passes the item to the listener set with
 * setSetListener, if one is set.
 */
package com.cytaria.callshow.magic.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.base.util.ext.setOnClick
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFColumnListBean
import com.cytaria.callshow.magic.ui.web.WebviewHelper

class MFSearchAdapter : BaseQuickAdapter<MFColumnListBean.Data, BaseViewHolder>(R.layout.mf_adapter_abum) {

    var mLinstener: Linstener? = null;

    fun setSetListener(setListener: Linstener?) {
        mLinstener = setListener;
    }
    override fun convert(holder: BaseViewHolder, item: MFColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_title, item.title)
        } else {
            holder.setText(R.id.tv_title, "")
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.tv_des, item.aword)
        } else {
            holder.setText(R.id.tv_des, "")
        }
        if (item.isPlaying) {
            holder.setGone(R.id.tv_number, true)
            holder.setVisible(R.id.iv_play, true)
            holder.setImageResource(R.id.iv_play, R.mipmap.zd_zzbf)
            // The title colour is set to the same value in both branches, so a recycled row never
            // keeps a different colour.
            holder.setTextColor(R.id.tv_title, Color.parseColor("#333333"))
        } else {
            holder.setTextColor(R.id.tv_title, Color.parseColor("#333333"))
            // Resource 0 clears the icon's image before the icon view is hidden.
            holder.setImageResource(R.id.iv_play, 0)
            holder.setGone(R.id.iv_play, true)
            holder.setVisible(R.id.tv_number, true)
            // The number follows the adapter position, so the third row (position 2) shows "3".
            holder.setText(R.id.tv_number, (holder.position + 1).toString())
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).setOnClick {
            WebviewHelper.showWeb(context, "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${item.id}","szcl")
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).setOnClick {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }
    }

    interface Linstener {
        fun onClick(item: MFColumnListBean.Data)
    }
}
