/*
 * Open RecyclerView holder that just wraps an item view for subclasses to extend.
 */
package com.cytaria.callshow.magic.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class MFBaseRecViewHolder(view: View) : RecyclerView.ViewHolder(view)
