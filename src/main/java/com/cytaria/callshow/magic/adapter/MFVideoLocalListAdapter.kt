/*
 * Binds locally stored videos to the same row layout as the online list: a rounded system
 * thumbnail looked up by the item's id, the duration as minutes and seconds, and a marker when the
 * item's content URI string equals the value stored under "CallPhoneVideo". The thumbnail is
 * fetched through the content resolver on the binding thread each time a row is bound.
 */
package com.cytaria.callshow.magic.adapter

import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFVideoInfo
import com.cytaria.callshow.magic.util.MmkvUtil
import lib.common.base.util.context.ContextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class MFVideoLocalListAdapter : BaseQuickAdapter<MFVideoInfo, BaseViewHolder>(
    R.layout.item_mf_video_list_layout
) {
    override fun convert(holder: BaseViewHolder, item: MFVideoInfo) {
        // A reused holder drops the previous video's thumbnail first.
        Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_video_img))
        if (item.contentUri != null){
            // This runs only when a content URI is present, but the lookup uses item.id; a null
            // bitmap leaves the view as the earlier clear left it.
            val thumbnails :Bitmap? = MediaStore.Video.Thumbnails.getThumbnail(
                context.contentResolver,
                item.id,
                MediaStore.Video.Thumbnails.MINI_KIND,
                null
            )
            thumbnails?.let {
                Glide.with(context)
                    .load(it)
                    .transform(RoundedCorners(5)).into(holder.getView<ImageView>(R.id.iv_video_img))
            }
        }
        // duration is in milliseconds, shown as minutes and seconds, e.g. 75000 gives "01:15".
        val c = item.duration / 1000 % 60
        val m = "%02d".format(item.duration / 60000)
        // Seconds are padded by hand, while minutes use %02d. For example, 65000 ms gives c = 5
        // and m = "01", so "01:05". Minutes have no cap, so 6000000 ms shows "100:00".
        if (c < 10){
            holder.setText(R.id.tv_suit_video_name,"$m:0${c}")
        }else{
            holder.setText(R.id.tv_suit_video_name,"$m:${c}")
        }
        // A row bound while the screen is going away leaves the stored call video as it is.
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        // This matches only when the stored string is exactly the URI's toString form.
        if (item.contentUri.toString()==MmkvUtil.getString("CallPhoneVideo")){
            holder.setVisible(R.id.fl_look_down_suitable,true)
        }else{
            holder.setVisible(R.id.fl_look_down_suitable,false)
        }

    }
}
