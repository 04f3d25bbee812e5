/*
 * Shows one tab's daily-deal products as grid cells. Counts and items come from a weakly held
 * delegate, asked with this adapter's tab index each time, so the adapter keeps no list of its own
 * and shows an empty list once the delegate is gone. Each new holder gets the shared configuration
 * from the configurable-adapter delegate. Binding first passes the item to the library's setData,
 * then fills the grid cell. The cell picks its title, price line, promotion line and tag image by
 * fallback rules on the product's fields.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsProductGridBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType
import com.yahoo.mobile.client.android.ecshopping.util.SystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

/**
 * Lists one tab's deals. Items are fetched from the delegate on demand by tab index and position,
 * not copied into the adapter. Clicks go through the adapter's event hub.
 */
class DealsContentDataAdapter(
    private val tabIndex: Int,
    delegate: DealsContentDataDelegate
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Held weakly so the adapter does not keep the delegate alive; once it is collected, getData
     * returns null and getItemCount returns 0.
     */
    private val dealsContentDelegateRef = WeakReference(delegate)

    /**
     * Passes the adapter's tab index as the delegate's section, so several adapters can share one
     * delegate, one per tab.
     */
    fun getData(position: Int): Any? {
        return dealsContentDelegateRef.get()?.getData(tabIndex, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item leaves the holder exactly as it was last bound.
        val data = getData(position) ?: return
        // Runs for every non-null item before the grid binding, so library-level data is attached
        // even if the cast below fails.
        setData(holder, position, data)
        // Only a grid holder holding a DailyDealProduct gets its views filled; any other pairing
        // keeps just the setData step.
        if (holder is GridProductViewHolder) {
            (data as? DailyDealProduct)?.let { holder.bindViewHolder(it) }
        }
    }

    /**
     * Holds one deal cell. Each bind sets every text and every visibility, so a recycled cell
     * shows none of the previous item's values.
     */
    class GridProductViewHolder(
        private val binding: ShpListitemDealsProductGridBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Resolved once per holder and reused as the fallback in both the price line and the
         * promotion line.
         */
        private val promotionText: String = string(R.string.shp_dailydeals_promotion)

        init {
            // Registers the whole cell as the clickable view, so a tap anywhere on it is reported
            // through the event hub.
            eventHub {
                setClickableViews(itemView)
            }
        }

        private fun getDealItemTitle(dealItem: DailyDealProduct): String {
            // Only debug builds add a marker, and the checks run in order with the first match
            // winning; an item that is both NSM and QTA shows just "(NSM)" before its title.
            return if (ECSuperEnvironment.buildType.isDebug()) {
                val resultBuilder = StringBuilder()
                if (dealItem.isNSM) {
                    resultBuilder.append("(NSM)")
                } else if (dealItem.isQTA) {
                    resultBuilder.append("(QTA)")
                } else if (dealItem.promotionType === DealPromotionType.MIP) {
                    resultBuilder.append("(MIP)")
                } else if (dealItem.promotionType === DealPromotionType.CategoryItem) {
                    resultBuilder.append("(Category)")
                } else if (dealItem.promotionType === DealPromotionType.ComboPack) {
                    resultBuilder.append("(Combo)")
                }
                resultBuilder.append(dealItem.title).toString()
            } else {
                // Release builds show the bare title, and a null title becomes an empty string.
                dealItem.title ?: ""
            }
        }

        private fun getPriceAndDiscounts(dealItem: DailyDealProduct): String {
            // A missing, non-numeric or non-positive cash price counts as 0.
            return if ((dealItem.cashPrice?.toIntOrNull() ?: 0) > 0) {
                // For example, cash price "199" shows formattedPrice, while "0", "abc" or null
                // fall through to the MIP branch or to an empty string.
                dealItem.formattedPrice ?: ""
            } else if (dealItem.promotionType === DealPromotionType.MIP) {
                // For MIP items with no usable cash price the fallback chain is discount text,
                // then subtitle, then the shared promotion text; non-MIP items get an empty line.
                if (dealItem.discountPriceText.isNullOrEmpty()) {
                    if (dealItem.subtitle.isNullOrEmpty()) {
                        promotionText
                    } else dealItem.subtitle ?: ""
                } else dealItem.discountPriceText ?: ""
            } else ""
        }

        private fun getPromotionText(dealItem: DailyDealProduct): String {
            // A null or empty promotion text shows the shared default instead.
            return if (dealItem.promotionText.isNullOrEmpty()) {
                promotionText
            } else dealItem.promotionText ?: ""
        }

        private fun getDealItemTagDrawableId(context: Context, dealItem: DailyDealProduct): Int? {
            // Mobile-only deals pick a dark or light tag by the current night mode, big deals get
            // the today-only tag, and every other item type returns null, which hides the tag.
            return when (dealItem.itemType) {
                ECConstants.DailyDealItemType.DEAL_MOBILE_ONLY -> if (SystemUiUtils.isNightModeActive(context)) {
                    R.drawable.shp_ic_deals_tag_mobile_only_dark
                } else {
                    R.drawable.shp_ic_deals_tag_mobile_only_light
                }
                ECConstants.DailyDealItemType.DEAL_BIG -> R.drawable.shp_ic_deals_tag_today_only
                else -> null
            }
        }

        fun bindViewHolder(dealItem: DailyDealProduct) {
            // The image load starts on each bind, so a recycled cell requests the new item's image
            // right away.
            binding.ivItem.loadURL(dealItem.imageUrl)
            binding.tvTitle.text = getDealItemTitle(dealItem)
            binding.tvPriceDiscount.text = getPriceAndDiscounts(dealItem)
            binding.tvPromotionText.text = getPromotionText(dealItem)

            // Zero or negative sold counts hide the quantity text.
            val quantitySold = dealItem.quantitySold
            if (quantitySold > 0) {
                binding.tvSaleQty.visibility = View.VISIBLE
                // The sold count fills the quantity format string.
                binding.tvSaleQty.text = string(R.string.shp_dailydeals_quantity_sold, quantitySold)
            } else {
                binding.tvSaleQty.visibility = View.GONE
            }

            binding.ivDealsTagFastDelv.isVisible = dealItem.isFastDelivery
            binding.tvDealsTagCoupon.isVisible = dealItem.hasCampaign
            val tagDrawableId = getDealItemTagDrawableId(itemView.context, dealItem)
            // One image view serves both the mobile-only and the today-only tag; it is visible
            // only when a drawable was chosen.
            binding.ivDealsTagMobileOnly.isVisible = tagDrawableId != null
            // The drawable is set only when one was chosen, so a hidden tag keeps its last image.
            tagDrawableId?.let { binding.ivDealsTagMobileOnly.setImageResource(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is ignored; every row uses the deal grid layout.
        val binding = ShpListitemDealsProductGridBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // The label lets the block pass the new holder, not the adapter, to the shared
        // configuration.
        return GridProductViewHolder(binding).apply beez@{
            configuration.applyTo(this@beez)
        }
    }

    override fun getItemCount(): Int {
        // Zero when the delegate has been collected.
        return dealsContentDelegateRef.get()?.getItemCount(tabIndex) ?: 0
    }

    /**
     * Section is the tab index; getData may return null, for instance past the end of a tab.
     */
    interface DealsContentDataDelegate {

        fun getData(section: Int, position: Int): DailyDealProduct?

        fun getItemCount(section: Int): Int
    }
}
