/*
 * RecyclerView adapter over a nullable list, which counts as empty when null. onCreateViewHolder
 * remembers the parent and its context, so subclasses can inflate rows with getViewByRes inside
 * onCreateHolder. Binding forwards each item and its position to onHolder.
 */
package com.cytaria.callshow.magic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 简单列表适配器：子类给出 Holder 并绑定每一项
 */
abstract class MFBaseRecAdapter<T, VH : RecyclerView.ViewHolder>(private val list: List<T>?) :
    RecyclerView.Adapter<VH>() {
    lateinit var context: Context
    private var parent: ViewGroup? = null

    abstract fun onCreateHolder(): VH

    abstract fun onHolder(holder: VH?, itemData: T?, position: Int)

    /**
     * Works only once onCreateViewHolder has run, because context is lateinit and parent is still
     * null before then.
     */
    fun getViewByRes(res: Int): View = LayoutInflater.from(context).inflate(res, parent, false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        this.parent = parent
        return onCreateHolder()
    }

    override fun onBindViewHolder(holder: VH, position: Int) = onHolder(holder, list?.get(position), position)

    override fun getItemCount(): Int = list?.size ?: 0
}
