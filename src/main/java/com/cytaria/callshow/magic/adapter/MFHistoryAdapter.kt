/*
 * Binds each history item's preview, name, in-use marker and checkbox, and reports taps through
 * two listeners set by the screen. Edit mode is driven from outside through setCanEdit, followed
 * by a refresh. The checkbox state lives in each item's isSelected, not in the views.
 */
package com.cytaria.callshow.magic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.media.MediaCacheUtil
import com.bumptech.glide.Glide
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.model.MFVideoListBean
import com.cytaria.callshow.magic.util.MmkvUtil

/**
 * 来电秀历史：预览图、名称、当前来电秀标记；编辑状态显示勾选框
 */
class MFHistoryAdapter(private val context: Context, private val list: MutableList<MFVideoListBean.DataDTO>) :
    RecyclerView.Adapter<MFBaseRecViewHolder>() {

    // 与 CallHistoryActivityMF 一致：进入编辑时传入 false，此时显示勾选框
    private var canEdit = true
    private var checkBoxListener: OnCheckBoxClickListener? = null
    private var itemClickListener: OnItemClickListener? = null

    fun setCanEdit(can: Boolean) {
        canEdit = can
    }

    fun setOnCheckBoxClickListener(listener: OnCheckBoxClickListener) {
        checkBoxListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MFBaseRecViewHolder =
        MFBaseRecViewHolder(LayoutInflater.from(context).inflate(R.layout.mf_adapter_history, parent, false))

    override fun onBindViewHolder(holder: MFBaseRecViewHolder, position: Int) {
        val item = list[position]
        val view = holder.itemView
        Glide.with(context).load(item.pvurl).into(view.findViewById<ImageView>(R.id.iv_history_img))
        view.findViewById<TextView>(R.id.tv_history_name).text = item.nm
        // 当前来电秀
        val using = MediaCacheUtil.getVideoPath(item.url) == MmkvUtil.getString("CallPhoneVideo")
        // Exact string equality between the cached path of this item's url and the stored
        // CallPhoneVideo value decides the marker, so only one item should show it.
        view.findViewById<View>(R.id.tv_history_using).visibility = if (using) View.VISIBLE else View.GONE
        val box = view.findViewById<CheckBox>(R.id.cb_history)
        box.visibility = if (canEdit) View.GONE else View.VISIBLE
        // Restored from the item on every bind, because recycled rows would otherwise keep the
        // previous row's tick.
        box.isChecked = item.isSelected
        box.setOnClickListener {
            // The item is updated before the listener runs, so the listener sees the new
            // selection. A null id is reported as an empty string.
            item.isSelected = box.isChecked
            checkBoxListener?.onItemClick(item.id ?: "", box)
        }
        // 编辑时点条目等于点勾选框
        view.setOnClickListener {
            // In edit mode performClick toggles the box and runs its listener, so tapping the row
            // and tapping the box share one path. adapterPosition can be NO_POSITION (-1) if the
            // row is being removed.
            if (canEdit) itemClickListener?.onItemClick(it, holder.adapterPosition) else box.performClick()
        }
    }

    interface OnCheckBoxClickListener {
        fun onItemClick(id: String, box: CheckBox?)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
