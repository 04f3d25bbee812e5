/*
 * Supplies a blank spacer item. Its layout is inflated without attaching to the parent, and the
 * binding is not kept because nothing is ever bound to it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductDummySpaceBinding

class StoDummySpaceViewHolder(binding: StoItemProductDummySpaceBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup
    ) : this(StoItemProductDummySpaceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
