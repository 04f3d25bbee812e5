/*
 * Fills a gift-with-purchase promotion header with the title, the formatted start and end period,
 * gift thumbnails or a given-away placeholder, and the rule name with its description. The
 * constructor registers the thumbnail strip and the see-full-description link as clickable through
 * eventHub. bind must be called with each PromotionDetail to refresh the views.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.GiftWithPurchaseThumbnailLayout
import com.yahoo.mobile.client.android.ecshopping.util.GiftWithPurchaseUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Title and period header
 */
class PromotionGwpHeaderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_item_promotion_gwp_header)) {

    private val titleView: TextView = itemView.findViewById(R.id.gwp_info_title)
    private val durationView: TextView = itemView.findViewById(R.id.gwp_info_time)
    private val ruleTextView: TextView = itemView.findViewById(R.id.gwp_info_rule)
    private val thumbnailLayout: GiftWithPurchaseThumbnailLayout = itemView.findViewById(R.id.gwp_info_thumbnail_layout)
    private val thumbnailGivenAway: ViewGroup = itemView.findViewById(R.id.gwp_info_thumbnail_given_away)
    private val descriptionTextView: TextView = itemView.findViewById(R.id.gwp_info_description)
    private val seeFullDescriptionTextView: TextView = itemView.findViewById(R.id.gwp_info_see_full_description)

    /**
     * One formatter per holder, in the device's default locale.
     */
    private val timeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    init {
        eventHub {
            setClickableViews(thumbnailLayout, seeFullDescriptionTextView)
        }
    }

    fun bind(detail: PromotionDetail) {
        // The title is set even when null or empty, unlike the common header, which hides it in
        // that case.
        titleView.text = detail.title
        val startTs = detail.startTs
        val endTs = detail.endTs
        // The period is only written when both timestamps exist, using the same yyyy/MM/dd HH:mm
        // pattern as the common header.
        if (startTs != null && endTs != null) {
            val start = timeFormat.format(startTs)
            val end = timeFormat.format(endTs)
            durationView.text = string(R.string.shp_promotion_time_duration, start, end)
        }
        // Any non-zero available quantity shows the gift images, while zero swaps in the
        // given-away view, so exactly one of the two is visible after bind.
        if (GiftWithPurchaseUtil.computeAvailableQuantity(detail.giftProducts) != 0) {
            thumbnailLayout.setImageList(GiftWithPurchaseUtil.getGiftImages(detail.giftProducts))
            thumbnailLayout.visibility = View.VISIBLE
            thumbnailGivenAway.visibility = View.GONE
        } else {
            thumbnailLayout.visibility = View.GONE
            thumbnailGivenAway.visibility = View.VISIBLE
        }
        // When getRuleInfo returns null, the rule and description text are left unchanged.
        GiftWithPurchaseUtil.getRuleInfo(detail.rules)?.let {
            ruleTextView.text = it.ruleName
            descriptionTextView.text = it.description
        }
    }
}
