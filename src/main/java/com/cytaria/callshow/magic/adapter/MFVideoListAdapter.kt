/*
 * Binds each online video entry to a list row: a rounded preview image from its preview URL, its
 * name, and a marker that shows only when the cached path for its video URL equals the string
 * stored under "CallPhoneVideo". Empty fields are cleared rather than skipped, because the adapter
 * reuses holders between items.
 */
package com.cytaria.callshow.magic.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFVideoListBean
import com.cytaria.callshow.magic.util.MmkvUtil
import lib.common.base.util.context.ContextUtils
import app.cache.media.MediaCacheUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class MFVideoListAdapter : BaseQuickAdapter<MFVideoListBean.DataDTO, BaseViewHolder>(
    R.layout.item_mf_video_list_layout
) {
    override fun convert(holder: BaseViewHolder, item: MFVideoListBean.DataDTO) {
        val ivVideo= holder.getView<ImageView>(R.id.iv_video_img)
        if (!TextUtils.isEmpty(item.pvurl)){
            val request = Glide.with(context).load(item.pvurl)
            request.transform(RoundedCorners(5))
            request.into(ivVideo)
        } else {
            // Clearing cancels any pending load into this reused view and drops the previous
            // item's preview.
            Glide.with(context).clear(ivVideo)
        }
        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tv_suit_video_name,item.nm)
        } else {
            holder.setText(R.id.tv_suit_video_name,"")
        }

        // A row bound while the screen is going away leaves the stored call video as it is.
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        // Mark the item whose cached video is the current call video
        if (MediaCacheUtil.getVideoPath(item.url)==MmkvUtil.getString("CallPhoneVideo")){
            // Both branches set the visibility, because a recycled holder may still show the
            // marker from its previous item.
            holder.setVisible(R.id.fl_look_down_suitable,true)
        }else{
            holder.setVisible(R.id.fl_look_down_suitable,false)
        }

    }
}
