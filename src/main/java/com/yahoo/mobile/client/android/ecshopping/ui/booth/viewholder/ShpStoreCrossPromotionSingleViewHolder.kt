/*
 * Binds the first promotion of a cross-promotion item into a card that shows its picture, title
 * and duration text. The private constructor takes a ready binding, while the public one inflates
 * that binding from the parent without attaching it. In shrink mode, each bind rounds the card
 * corners and sets its width from getCurrentWindowBounds, which is called on every bind rather
 * than cached. The shrink flag is fixed when the holder is built and is never reassigned here.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemProductCrossPromotionSingleBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

@StabilityInferred(parameters = 0)
internal class ShpStoreCrossPromotionSingleViewHolder private constructor(
    val binding: ShpEsstoreListitemProductCrossPromotionSingleBinding,
    private var isShrinkMode: Boolean,
    private val getCurrentWindowBounds: () -> Rect) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * itemView is cast to CardView, so the binding's root view must be a CardView or construction
     * throws a ClassCastException.
     */
    private val containerView = itemView as CardView

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    constructor(
        parent: ViewGroup,
        isShrinkMode: Boolean,
        getCurrentWindowBounds: () -> Rect
    ) : this(
        ShpEsstoreListitemProductCrossPromotionSingleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ),
        isShrinkMode,
        getCurrentWindowBounds
    )

    @SuppressLint("DiscouragedApi")
    fun bindViewHolder(item: ShpStoreCrossPromotionItem) {
        // Only the first promotion is shown. A null or empty list skips the bind, so a recycled
        // holder keeps whatever it showed last.
        item.promotions.promotion?.firstOrNull()?.let { detail ->
            bindViewHolder(detail)
        }
    }

    fun bindViewHolder(promotion: ShpStorePromotion) {
        if (isShrinkMode) {
            containerView.radius = getDp(4)
            val horizMargins = pixelSize(R.dimen.shp_material_design_key_line_40dp)
            val width = getCurrentWindowBounds().width()
            // The card width is the window width minus the horizontal margin dimension. For
            // example, if that dimension resolves to 120px, a 1080px-wide window gives a 960px
            // card.
            containerView.layoutParams.width = width - horizMargins
        }

        binding.banner.crossPromotionImage.load(promotion.promotionPic)
        binding.banner.crossPromotionTitle.text = promotion.title
        binding.banner.crossPromotionActivityTime.text =
            ShpStringUtils.getDurationString(promotion.startTime, promotion.endTime)
    }
}
