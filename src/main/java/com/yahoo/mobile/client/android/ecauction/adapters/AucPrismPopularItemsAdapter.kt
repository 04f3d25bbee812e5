/*
 * Shows popular items as a ranked RecyclerView list. Assigning prismPopularItems replaces the
 * whole list and redraws every row. Each holder shows the cover, title and price. When the item
 * has a promotion, it also shows the market price struck through. A rank tag comes from the row
 * position: rows 0 to 2 use the top style and later rows use the common style. A click reads the
 * item that bindTo stored through setData, then reports it together with the holder's current
 * adapter position.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPagePrismPopularItemsItemBinding
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismPopularItemsDelegate.PrismPopularItemsEventListener
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItem
import com.yahoo.mobile.client.android.ecauction.util.getLandingPagePrismCommonPopularItemRankTag
import com.yahoo.mobile.client.android.ecauction.util.getLandingPagePrismTopPopularItemRankTag
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * PrismSDK 熱銷排行商品列表
 */
class AucPrismPopularItemsAdapter(
    private val eventListener: PrismPopularItemsEventListener
) : RecyclerView.Adapter<AucPrismPopularItemsAdapter.PrismPopularItemViewHolder>() {

    /**
     * Null means no list has been set, and getItemCount then reports 0 rows.
     */
    private var items: List<PrismPopularItem>? = null

    var prismPopularItems: List<PrismPopularItem>?
        get() = items
        set(value) {
            items = value
            // The list is swapped wholesale with no diff, so every row is redrawn.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: PrismPopularItemViewHolder, position: Int) {
        // The position is passed on so the holder can compute the rank number from it.
        items?.get(position)?.let { viewHolder.bindTo(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrismPopularItemViewHolder {
        return PrismPopularItemViewHolder(
            parent,
            eventListener
        )
    }

    class PrismPopularItemViewHolder private constructor(
        private val binding: AucLandingPagePrismPopularItemsItemBinding,
        listener: PrismPopularItemsEventListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Both tag specs are built once per holder. Each bind overwrites their text and picks one
         * of them.
         */
        private val topRankSpec: Tag.Spec =
            itemView.context.getLandingPagePrismTopPopularItemRankTag()

        private val commonRankSpec: Tag.Spec =
            itemView.context.getLandingPagePrismCommonPopularItemRankTag()

        init {
            ViewCompat.setElevation(itemView, 1.dp)
            itemView.throttle.setOnClickListener {
                // Before the first bind, or if the stored data is some other type, the click is
                // ignored.
                val value =
                    configuration.data as? PrismPopularItem ?: return@setOnClickListener

                listener?.onPrismPopularItemClicked(value, bindingAdapterPosition)
            }
            // 划线
            binding.tvMarketPrice.let {
                // These flags replace any paint flags set by the layout. This is done once here
                // because every bind reuses the same view.
                it.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        }

        constructor(
            parent: ViewGroup,
            listener: PrismPopularItemsEventListener?
        ) : this(
            AucLandingPagePrismPopularItemsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            listener
        )

        /**
         * Ranks are 1-based. Position 0 formats the text with "1", and position 3 (rank 4) is the
         * first to use the common style. Both specs get the same text, so the one chosen shows it,
         * and it also becomes the content description.
         */
        private fun updateStyledRankByPosition(position: Int) {
            val rankingNumber = position + 1
            val text = R.string.auc_landing_page_prism_popular_hits_top_ranking.string(rankingNumber.toString())

            itemView.contentDescription = text
            commonRankSpec.setText(text)
            topRankSpec.setText(text)

            binding.tvRanking.setSpec(
                if (position >= TOP_N_RANKING_TO_DISPLAY) {
                    commonRankSpec
                } else {
                    topRankSpec
                }
            )
        }

        fun bindTo(item: PrismPopularItem, position: Int) {
            // setData stores the item with bindingAdapterPosition, while the rank below uses the
            // position argument passed in from onBindViewHolder.
            setData(bindingAdapterPosition, item)

            binding.ivCover.load(item.imageUrl)
            binding.tvTitle.text = item.title

            // hasPromotion is nullable, and null counts as no promotion.
            if (item.hasPromotion == true) {
                binding.tvCurrentPrice.text = item.promotionPrice.price()
                binding.tvMarketPrice.text = item.price.price()
                binding.tvMarketPrice.visibility = View.VISIBLE
            } else {
                binding.tvCurrentPrice.text = item.price.price()
                // The market price is hidden here so a recycled view does not keep the previous
                // item's struck-through price.
                binding.tvMarketPrice.visibility = View.GONE
            }

            // 個別設定前三名的文案標記顏色與背景
            updateStyledRankByPosition(position)
        }
    }

    companion object {
        // 排名在此數量之內的項目使用前幾名的樣式
        private const val TOP_N_RANKING_TO_DISPLAY = 3
    }
}
