/*
 * Shows one tab's daily-deal products in a RecyclerView, each row a ComposeView holding a
 * ShpDealsContentCard. Item count and items are pulled on demand from a delegate, keyed by
 * tabIndex and held only weakly. onCreateViewHolder builds the Compose-backed holder and applies
 * the shared configuration. onBindViewHolder fetches the item, runs setData, then lets the holder
 * derive the card's texts, tag drawable and click callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.content

import android.content.Context
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpDealsContentCard
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpSystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference
import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpDealsContentDataAdapter(
    private val tabIndex: Int,
    delegate: ShpDealsContentDataDelegate,
    private val onDealsContentClicked: ((ShpDailyDealProduct, position: Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * The reference is weak, so the adapter does not keep the delegate alive. Once it is cleared,
     * getData yields null and getItemCount yields 0.
     */
    private val dealsContentDelegateRef = WeakReference(delegate)

    fun getData(position: Int): Any? {
        return dealsContentDelegateRef.get()?.getData(tabIndex, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null data, including data missing because the delegate was cleared, skips binding
        // entirely, so the holder keeps whatever content it showed before.
        val data = getData(position) ?: return
        setData(holder, position, data)
        if (holder is GridProductViewHolder) {
            (data as? ShpDailyDealProduct)?.let { holder.bindViewHolder(it, position) }
        }
    }

    class GridProductViewHolder(val composeView: ComposeView, val onDealsContentClicked: ((ShpDailyDealProduct, position: Int) -> Unit)? = null): RecyclerView.ViewHolder(composeView) {

        /**
         * Resolved once when the holder is created, and reused as the fallback in both the price
         * and the promotion texts.
         */
        private val promotionText: String = string(R.string.shp_dailydeals_promotion)

        private fun getDealItemTitle(dealItem: ShpDailyDealProduct): String {
            // Debug builds prefix the title with a type label, and only the first matching check
            // applies. For example, an item that is both NSM and MIP shows "(NSM)".
            return if (ECSuperEnvironment.buildType.isDebug()) {
                val resultBuilder = StringBuilder()
                if (dealItem.isNSM) {
                    resultBuilder.append("(NSM)")
                } else if (dealItem.isQTA) {
                    resultBuilder.append("(QTA)")
                } else if (dealItem.promotionType === ShpDealPromotionType.MIP) {
                    resultBuilder.append("(MIP)")
                } else if (dealItem.promotionType === ShpDealPromotionType.CategoryItem) {
                    resultBuilder.append("(Category)")
                } else if (dealItem.promotionType === ShpDealPromotionType.ComboPack) {
                    resultBuilder.append("(Combo)")
                }
                resultBuilder.append(dealItem.title).toString()
            }
            else {
                // Release builds show the plain title, with null becoming an empty string.
                dealItem.title ?: ""
            }
        }

        private fun getPriceAndDiscounts(dealItem: ShpDailyDealProduct): String {
            // A cashPrice that is null, non-numeric or not above zero counts as no price. For
            // example, "0" or "abc" fall through to the MIP check, while "120" shows
            // formattedPrice.
            return if ((dealItem.cashPrice?.toIntOrNull() ?: 0) > 0) {
                dealItem.formattedPrice ?: ""
            } else if (dealItem.promotionType === ShpDealPromotionType.MIP) {
                if (dealItem.discountPriceText.isNullOrEmpty()) {
                    if (dealItem.subtitle.isNullOrEmpty()) {
                        promotionText
                    } else dealItem.subtitle ?: ""
                } else dealItem.discountPriceText ?: ""
            } else ""
        }

        private fun getPromotionText(dealItem: ShpDailyDealProduct): String {
            return if (dealItem.promotionText.isNullOrEmpty()) {
                promotionText
            } else dealItem.promotionText ?: ""
        }

        private fun getSalesQuantityText(dealItem: ShpDailyDealProduct): String {
            val quantitySold = dealItem.quantitySold

            // A zero or negative count hides the sold-quantity line by returning an empty string.
            return if (quantitySold > 0) {
                string(R.string.shp_dailydeals_quantity_sold, quantitySold)
            } else {
                ""
            }
        }

        private fun getDealItemTagDrawableId(context: Context, dealItem: ShpDailyDealProduct): Int? {
            // Mobile-only deals pick a light or dark tag to match night mode, and any other item
            // type gets no tag (null).
            return when(dealItem.itemType) {
                ShpConstants.DailyDealItemType.DEAL_MOBILE_ONLY -> if (ShpSystemUiUtils.isNightModeActive(context)) {
                    R.drawable.shp_ic_deals_tag_mobile_only_dark
                } else {
                    R.drawable.shp_ic_deals_tag_mobile_only_light
                }
                ShpConstants.DailyDealItemType.DEAL_BIG -> R.drawable.shp_ic_deals_tag_today_only
                else-> null
            }
        }

        fun bindViewHolder(dealItem: ShpDailyDealProduct, position: Int) {
            // setContent replaces the composition on each bind, so a recycled holder shows the new
            // item. The click lambda captures this bind's item and position.
            composeView.setContent {
                ShpTheme {
                    ShpDealsContentCard(
                        title = getDealItemTitle(dealItem),
                        priceAndDiscountText = getPriceAndDiscounts(dealItem),
                        salesQuantityText = getSalesQuantityText(dealItem),
                        promotionText = getPromotionText(dealItem),
                        imageUrl = dealItem.imageUrl ?: "",
                        showFastDeliveryTag = dealItem.isFastDelivery,
                        showCouponTag = dealItem.hasCampaign,
                        tagDrawableId = getDealItemTagDrawableId(composeView.context, dealItem)
                    ) {
                        onDealsContentClicked?.invoke(dealItem, position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val composeView = ComposeView(parent.context)
        // Every row uses the same holder type regardless of viewType, and configuration.applyTo
        // runs on it before it is returned.
        return GridProductViewHolder(composeView, onDealsContentClicked).apply beez@{
            configuration.applyTo(this@beez)
        }
    }

    override fun getItemCount(): Int {
        // The count comes from the delegate for this tab, and a cleared delegate reports 0 rows.
        return dealsContentDelegateRef.get()?.getItemCount(tabIndex) ?: 0
    }
}
