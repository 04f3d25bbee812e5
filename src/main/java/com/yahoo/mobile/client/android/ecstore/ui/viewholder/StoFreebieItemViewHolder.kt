/*
 * Shows one freebie as an image plus a title in a RecyclerView item. The adapter builds it from
 * the parent, and bindTo copies the two fields from ECProductDetails.Freebie into the views.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFreebieBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

class StoFreebieItemViewHolder(private val binding: StoItemFreebieBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(StoItemFreebieBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bindTo(freebie: ECProductDetails.Freebie) {
        binding.freebieImage.load(freebie.imageUrl)
        // The title goes through decodeHtmlText before display, so escaped HTML in the freebie
        // title is not shown raw.
        binding.freebieTitle.text = freebie.title.decodeHtmlText()
    }
}
