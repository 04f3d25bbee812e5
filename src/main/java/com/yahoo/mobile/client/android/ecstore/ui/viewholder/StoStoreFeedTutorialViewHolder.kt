/*
 * Holds a fixed store-feed tutorial card. Its init loads the sto_img_content drawable once and
 * registers only the close button with eventHub as clickable. There is no bind method, so every
 * holder shows the same content.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreFeedTutorialBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoStoreFeedTutorialViewHolder(private val binding: StoItemStoreFeedTutorialBinding) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.storeFeedTutorialImage.loadResource(R.drawable.sto_img_content)
        eventHub {
            setClickableViews(binding.btnCloseStoreFeedTutorial)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemStoreFeedTutorialBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
