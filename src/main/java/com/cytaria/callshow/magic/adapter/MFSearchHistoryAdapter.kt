/*
 * Lists past search terms as plain strings. Tapping a row's delete icon passes that term to the
 * listener set with setDeleteListener, and does nothing when no listener is set.
 */
package com.cytaria.callshow.magic.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.callshow.magic.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class MFSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mf_adapter_search_history) {

    var mLinstener: Linstener? = null;

    fun setDeleteListener(deleteListener: Linstener?) {
        mLinstener = deleteListener;
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_history_name, item)
        // The handler captures this row's string, and rebinding a reused row replaces it with a
        // handler for the new term.
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).onClick {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }
    }

    interface Linstener {
        fun onClick(item: String)
    }
}
