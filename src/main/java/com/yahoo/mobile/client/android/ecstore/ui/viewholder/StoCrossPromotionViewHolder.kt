/*
 * Binds a cross-promotion feed card with title, duration, tag, image, participant count and a row
 * of up to eight store icons. Icons are shown by matching each fixed slot to the URL at the same
 * index. The eighth slot's container and a "+N" counter show how many participants are not
 * pictured. All visibility is set on every bind so recycled holders carry nothing over.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemCrossPromotionBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoCrossPromotionFeed
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoCrossPromotionViewHolder(
    private val binding: StoItemCrossPromotionBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemCrossPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * A hollow, small, orange tag; its text is filled in during bindTo.
     */
    private val tagSpec = Tag.SpecBuilder(itemView.context).apply {
        setStyle(Tag.TagStyle.STYLE_HOLLOW)
        setSize(Tag.TagSize.SIZE_SMALL)
        setTextColor(color(R.color.sto_marketing_orange))
    }.build()

    /**
     * Eight fixed icon slots, in order; slot i shows the URL at index i.
     */
    private val storeIconViews = listOf(
        binding.crossStore1,
        binding.crossStore2,
        binding.crossStore3,
        binding.crossStore4,
        binding.crossStore5,
        binding.crossStore6,
        binding.crossStore7,
        binding.crossStore8
    )

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindTo(feed: StoCrossPromotionFeed) {
        binding.apply {
            promotionTitle.text = feed.promotionTitle
            promotionDuration.text = feed.promotionDuration
            // The shared spec is updated and then reassigned so the tag view picks up the text.
            tagSpec.setText(string(R.string.sto_product_item_cross_promotions_tag))
            promotionTag.spec = tagSpec
            promotionImage.load(feed.promotionActPic)
            promotionParticipatedCount.text =
                string(R.string.sto_cross_promotions_participated_count, feed.participatedCount.toString())
        }

        // A null URL list hides every icon slot.
        val storeIconUrls = feed.sampleStoresIconUrl ?: emptyList()

        storeIconViews.forEachIndexed { i, view ->
            val url = storeIconUrls.getOrNull(i)
            if (url == null) {
                view.visibility = View.GONE
            } else {
                view.load(url)
                view.visibility = View.VISIBLE
            }
        }

        // Reset first because a recycled holder may have hidden this container on an earlier bind.
        binding.crossStore8View.visibility = View.VISIBLE
        // For example, 8 URLs with 20 participants shows "+12", 8 URLs with 8 participants hides
        // the counter, and 5 URLs hides the eighth slot's container.
        with(storeIconUrls.size) {
            when {
                this < storeIconViews.size -> {
                    binding.crossStore8View.visibility = View.GONE
                }

                // Every participant already has an icon, so no extra count is shown.
                this == feed.participatedCount -> {
                    binding.brandIconTotalCount.visibility = View.GONE
                }

                else -> {
                    binding.brandIconTotalCount.visibility = View.VISIBLE
                    binding.brandIconTotalCount.text =
                        String.format("+%d", feed.participatedCount - this)
                }
            }
        }
    }
}
