/*
 * Binds a single promotion card with image, title, tag and activity period. The card is used on
 * its own, or in shrink mode as an item of the multiple-promotion carousel, where it gets a fixed
 * width and rounded corners. The tag spec is built once per holder and reapplied on each bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductCrossPromotionSingleBinding
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoCrossPromotionSingleViewHolder(
    private val binding: StoItemProductCrossPromotionSingleBinding,
    // The shrink mode means that the promotion item will be used for the grouping
    var isShrinkMode: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Built once per holder with fixed colour and text, so every bind reuses the same spec.
     */
    private val tagSpec = Tag.SpecBuilder(itemView.context)
        .setTextColor(color(R.color.sto_bg_white))
        .setText(string(R.string.sto_product_item_cross_promotions_tag))
        .build()

    init {
        // The whole card is the single clickable view reported through the listing event hub.
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindTo(item: StoBoothPromotionItem.CrossPromotionItem) {
        // Only the first promotion is shown; a null or empty list binds nothing and the views keep
        // what they had.
        item.promotions?.promotion?.firstOrNull()?.let { bindTo(it) }
    }

    fun bindTo(promotionDetail: PromotionDetail?) {
        if (isShrinkMode) {
            binding.root.apply {
                radius = getDp(4)
                (layoutParams as RecyclerView.LayoutParams).also {
                    it.width = getDpInt(320)
                    layoutParams = it
                }
            }
        }

        binding.crossPromotionTag.spec = tagSpec

        // With a null detail only the tag is refreshed, and the image and texts stay from the
        // earlier bind.
        promotionDetail?.let {
            binding.crossPromotionImage.load(it.promotionPic)
            binding.crossPromotionTitle.text = it.title
            // The duration text comes from the start and end times and is placed into the
            // localized template.
            binding.crossPromotionActivityTime.text = string(
                R.string.sto_product_item_cross_promotions_activity_duration,
                ECSuperTimeUtils.getDurationString(it.startTime, it.endTime)
            )
        }
    }

    constructor(parent: ViewGroup, shrinkMode: Boolean) : this(
        StoItemProductCrossPromotionSingleBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        shrinkMode
    )
}
