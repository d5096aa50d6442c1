/*
 * Binds video category entries to rows with an icon and a name, and styles each row by the item's
 * isSelected flag. The selected row gets the bg_video_type_view background and purple text, and
 * the others get no background and dark grey text. convert only reads the flag and never changes
 * it.
 */
package com.cytaria.callshow.magic.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFVideoSubBean
import com.bumptech.glide.Glide

class MFVideoSubAdapter : BaseQuickAdapter<MFVideoSubBean.DataDTO.ColsDTO, BaseViewHolder>(
    R.layout.item_mf_video_sub_layout
) {
    override fun convert(holder: BaseViewHolder, item: MFVideoSubBean.DataDTO.ColsDTO) {
        // An empty image or name clears the view, so a reused holder doesn't keep another item's.
        if (!TextUtils.isEmpty(item.simg)) {
            Glide.with(context)
                .load(item.simg).into(holder.getView<ImageView>(R.id.iv_video_type_img))
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_video_type_img))
        }
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_suit_video_name,item.name)
        } else {
            holder.setText(R.id.tv_suit_video_name,"")
        }
        // Both branches set the background and the text colour, so a recycled row never keeps a
        // previous item's highlight.
        if (item.isSelected){
            holder.setBackgroundResource(R.id.cl_mf_video,R.drawable.bg_video_type_view)
            holder.setTextColor(R.id.tv_suit_video_name,Color.parseColor("#FF9C7AFF"))
        }else{
            // Resource id 0 removes the background instead of pointing at a drawable.
            holder.setBackgroundResource(R.id.cl_mf_video,0)
            holder.setTextColor(R.id.tv_suit_video_name,Color.parseColor("#333333"))
        }
    }
}
