/*
 * Builds a tutorial card from its inflated binding, passes the close button to the eventHub
 * block's setClickableViews, and loads a fixed drawable into the tutorial image. The card's
 * visibility is then switched through setVisible.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDiggerTutorialBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoDiggerTutorialViewHolder(private val binding: StoItemDiggerTutorialBinding) : RecyclerView.ViewHolder(
    binding.root
) {

    constructor(parent: ViewGroup) :
        this(
            StoItemDiggerTutorialBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * The clickable view and the image are set up once per holder, not per bind, because neither
     * depends on bound data.
     */
    init {
        eventHub {
            setClickableViews(binding.btnCloseTopicTutorial)
        }
        binding.topicTutorialImage.loadResource(R.drawable.sto_card_newcard_digger)
    }

    /**
     * GONE removes the card from layout, so a hidden tutorial takes no space in the list row.
     */
    fun setVisible(visible: Boolean) {
        binding.tutorialCard.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
