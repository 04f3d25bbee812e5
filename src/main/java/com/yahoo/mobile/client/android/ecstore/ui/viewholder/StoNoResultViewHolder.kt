/*
 * Holds an empty-result row and exposes its image and text views directly, so the adapter fills
 * them itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemNoResultBinding

class StoNoResultViewHolder(binding: StoItemNoResultBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * These public views are captured once from the binding, so callers set the icon and text
     * without needing a bind method.
     */
    val iconView: ImageView = binding.noResultImg
    val textView: TextView = binding.noResultText

    constructor(parent: ViewGroup) : this(
        StoItemNoResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
