/*
 * Binds one cross-promotion feed into a row: title, duration, a tag, a banner image, a participant
 * count and up to eight sample store icons. Views are looked up once at construction, and init
 * gathers the icon slots into an array. bindViewHolder first hides every slot and then reveals
 * only what the feed fills, so a recycled row never keeps icons from an earlier feed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.StoCrossPromotionFeed
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class CrossPromotionViewHolder(parent: ViewGroup) : BaseViewHolder(R.layout.sto_item_cross_promotion, parent) {

    companion object {
        /**
         * Number of icon slots; it sizes crossStoreIconViews and must match the eight ids in
         * storeViewIds.
         */
        private const val SAMPLE_STORE_COUNT = 8
    }

    private val titleView: TextView = itemView.findViewById(R.id.promotion_title)
    private val durationView: TextView = itemView.findViewById(R.id.promotion_duration)
    private val storeCountView: TextView = itemView.findViewById(R.id.promotion_participated_count)
    private val tagView: Tag = itemView.findViewById(R.id.promotion_tag)
    /**
     * Built once per holder with the hollow, small, orange style; bindViewHolder only sets its
     * text before assigning it to tagView.
     */
    private val tagSpec: Tag.Spec = Tag.SpecBuilder(itemView.context)
        .setStyle(Tag.TagStyle.STYLE_HOLLOW)
        .setSize(Tag.TagSize.SIZE_SMALL)
        .setTextColor(color(R.color.sto_marketing_orange))
        .build()
    private val promotionImageView: StoImageView = itemView.findViewById(R.id.promotion_image)
    private val storeViewIds = intArrayOf(
        R.id.cross_store_1,
        R.id.cross_store_2,
        R.id.cross_store_3,
        R.id.cross_store_4,
        R.id.cross_store_5,
        R.id.cross_store_6,
        R.id.cross_store_7,
        R.id.cross_store_8
    )
    private val crossStore8View: FrameLayout = itemView.findViewById(R.id.cross_store_8_view)
    private val brandIconTotalCountView: TextView = itemView.findViewById(R.id.brand_icon_total_count)
    /**
     * Filled by index from storeViewIds in init; an entry stays null if no view is found, hence
     * the safe calls below.
     */
    private val crossStoreIconViews = arrayOfNulls<StoImageView>(SAMPLE_STORE_COUNT)

    override fun getClickableViews(): Array<View> {
        return arrayOf(itemView)
    }

    /**
     * Placed after the arrays it reads, since Kotlin runs property initialisers and init blocks in
     * declaration order.
     */
    init {
        for (i in storeViewIds.indices) {
            crossStoreIconViews[i] = itemView.findViewById(storeViewIds[i])
        }
    }

    fun bindViewHolder(feed: StoCrossPromotionFeed) {
        titleView.text = feed.promotionTitle
        durationView.text = feed.promotionDuration

        tagSpec.setText(string(R.string.sto_product_item_cross_promotions_tag))
        tagView.spec = tagSpec

        promotionImageView.load(feed.promotionActPic)

        storeCountView.text = string(R.string.sto_cross_promotions_participated_count, feed.participatedCount.toString())

        // Reset before binding, so a recycled holder shows no icons when the feed has a null or
        // empty sample list.
        crossStoreIconViews.forEach { it?.visibility = View.GONE }
        crossStore8View.visibility = View.GONE
        feed.sampleStoresIconUrl?.let { samples ->
            if (samples.isNotEmpty()) {
                val totalCount = samples.size
                // Caps the shown icons at eight; for example 10 samples give size 8, and 3 samples
                // give size 3.
                val size = minOf(storeViewIds.size, totalCount)
                for (index in 0 until size) {
                    // Slots beyond size stay hidden from the reset above.
                    crossStoreIconViews[index]?.load(samples.elementAt(index))
                    crossStoreIconViews[index]?.visibility = View.VISIBLE
                }

                // The last slot shows the count of stores not listed as icons
                crossStore8View.visibility = View.VISIBLE
                // With 8 icons and 12 participants the label reads +4; with exactly 8 participants
                // the label is hidden; with fewer than 8 icons the whole last-slot view is hidden
                // again.
                when {
                    size < storeViewIds.size -> crossStore8View.visibility = View.GONE
                    size == feed.participatedCount -> brandIconTotalCountView.visibility = View.GONE
                    else -> {
                        brandIconTotalCountView.text = "+" + (feed.participatedCount - size)
                        brandIconTotalCountView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
