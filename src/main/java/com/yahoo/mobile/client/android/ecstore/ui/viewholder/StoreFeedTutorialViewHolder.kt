/*
 * Store feed tutorial row built on view binding: the image is set once from a drawable resource in
 * init, not per bind, and the close button is registered as clickable through eventHub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreFeedTutorialBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoreFeedTutorialViewHolder(
    private val binding: StoItemStoreFeedTutorialBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    constructor(parent: ViewGroup) :
            this(StoItemStoreFeedTutorialBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        binding.storeFeedTutorialImage.loadResource(R.drawable.sto_img_content)

        eventHub {
            setClickableViews(binding.btnCloseStoreFeedTutorial)
        }
    }
}
