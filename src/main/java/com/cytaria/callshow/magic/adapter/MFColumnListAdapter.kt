/*
 * Binds ranked column entries into list rows, showing either a play icon for the playing entry or
 * its 1-based rank number. Each bound row gets two click handlers: one opens a web page keyed by
 * the entry id through WebviewHelper, and the other hands the entry to whatever Linstener was set
 * with setSetListener. The listener can be set or cleared at any time, because rows read it only
 * when clicked.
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

class MFColumnListAdapter : BaseQuickAdapter<MFColumnListBean.Data, BaseViewHolder>(R.layout.mf_adapter_abum) {

    /**
     * Callback for the tv_set_ls button; while it is null, taps on that button do nothing.
     */
    var mLinstener: Linstener? = null;

    fun setSetListener(setListener: Linstener?) {
        mLinstener = setListener;
    }

    /**
     * Runs on every bind of a row, so both click handlers are replaced each time and always
     * capture the item currently shown in that row.
     */
    override fun convert(holder: BaseViewHolder, item: MFColumnListBean.Data) {
        // An empty title or description clears its view, so a reused row shows no old text.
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
        // A playing entry swaps the rank number for the play icon, and otherwise the icon is
        // hidden and the number shown, so a reused row never shows both.
        if (item.isPlaying) {
            holder.setGone(R.id.tv_number, true)
            holder.setVisible(R.id.iv_play, true)
            holder.setImageResource(R.id.iv_play, R.mipmap.zd_zzbf)
        } else {
            // The first three ranks get highlighted number colours
            if (holder.position == 0) {
                holder.setTextColor(R.id.tv_number, Color.parseColor("#E12F2F"))
            } else if (holder.position == 1) {
                holder.setTextColor(R.id.tv_number, Color.parseColor("#EB5F00"))
            } else if (holder.position == 2) {
                holder.setTextColor(R.id.tv_number, Color.parseColor("#FFD445"))
            } else {
                holder.setTextColor(R.id.tv_number, Color.parseColor("#666666"))
            }
            holder.setGone(R.id.iv_play, true)
            holder.setVisible(R.id.tv_number, true)
            // The rank is the holder position plus one, so position 0 shows "1" in the first
            // highlight colour and position 3 shows "4" in grey.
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
