/*
 * Binds one cross-promotion card from view binding: its image, its title and its date range. The
 * same holder serves a full-width standalone row and, in shrink mode, a card inside the horizontal
 * multi-promotion list. Shrink mode sets a corner radius and a width tied to the screen whenever a
 * promotion is bound.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemProductCrossPromotionSingleBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ESCrossPromotionSingleViewHolder private constructor(
    val binding: ShpEsstoreListitemProductCrossPromotionSingleBinding,
    private var isShrinkMode: Boolean,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The binding's root is expected to be a CardView, and the shrink-mode radius depends on it.
     */
    private val containerView = itemView as CardView

    init {
        // Registers the whole card as a clickable view with the listing event hub.
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * This public constructor inflates the binding without attaching it to the parent, which
     * RecyclerView requires for item views.
     */
    constructor(parent: ViewGroup, shrinkMode: Boolean) : this(
        binding = ShpEsstoreListitemProductCrossPromotionSingleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        ),
        isShrinkMode = shrinkMode,
    )

    @SuppressLint("DiscouragedApi")
    fun bindViewHolder(item: CrossPromotionItem) {
        // Shows only the first promotion; an empty or null list leaves the card unbound.
        item.promotions.promotion?.firstOrNull()?.let {
            bindViewHolder(it)
        }
    }

    fun bindViewHolder(promotion: ESPromotion) {
        // Outside shrink mode, the radius and width keep their values from the layout.
        if (isShrinkMode) {
            containerView.setRadius(ViewUtils.dpToPx(4f).toFloat())
            // The width becomes the screen width minus the 40dp key-line dimension. For example,
            // with a 1080 px screen and a 120 px dimension, the card is 960 px wide.
            containerView.layoutParams.width = ResourceUtils.let { (it.screenSize.x - it.getDimen(R.dimen.shp_material_design_key_line_40dp)) }
        }

        binding.banner.crossPromotionImage.load(promotion.promotionPic)
        binding.banner.crossPromotionTitle.text = promotion.title
        // The start and end times are formatted together into one duration text.
        binding.banner.crossPromotionActivityTime.text = ShpStringUtils.getDurationString(promotion.startTime, promotion.endTime)
    }
}
