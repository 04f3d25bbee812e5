/*
 * Holds the mutable data for one product shown on the item page: content fields, promotion and
 * seller objects, and flags that steer the checkout flow and the bottom bar. Callers fill the
 * public vars after construction, and the has* queries then treat a null field and an empty
 * collection the same, as absent. A non-empty subProducts list marks the product as a combo pack,
 * and in that case getAvailableGifts collects gifts from the sub-products rather than from the
 * product's own gift fields. lowestPriceMarketingContentItem can be written from outside only
 * through its setter method.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMarketingContentItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpItemPageProduct {

    // Title
    var title: String? = null

    // Description (or called as long description)
    var longDescription: String? = null

    // Images of the product
    var productImages: ShpItemPageProductImages? = null

    // Current price display in item page
    var currentPrice: String? = null

    // Online price
    var onlinePrice: String? = null

    var limitedTimeSale: ShpItemPageLimitedTimeSale? = null
    var creditCardPromotion: ShpItemPageCreditCardPromotion? = null
    var promotionBanner: ShpItemPagePromotionBanner? = null

    var coBrandedCardPromotion: ShpItemPageCoBrandedCardPromotion? = null

    var comboPackPromotions: ShpItemPageComboPackPromotions? = null

    //  Seller information
    var store: ShpItemPageStore? = null

    var itemPageCategoryPathList: List<ShpItemPageCategoryPath>? = null

    var specialOffer: ShpItemPageSpecialOffer? = null

    var id: String? = null

    var url: String? = null

    var catId: String? = null

    var catLevel = 0

    // Brand name
    var brand: String? = null

    var shipment: ShpItemPageShipments? = null

    var specialTag: String? = null

    var spec: ShpItemPageSpec? = null
    var predictionPointHint: CharSequence? = null

    var redirectFragment: ShpFragment? = null

    var supplierId: String? = null

    var gift: ShpItemPageGift? = null

    var optionalGift: ShpItemPageGift? = null

    var relatedCategories: ShpItemPageRelatedCategories? = null

    var addon: ShpItemPageAddon? = null

    var titleTagType: ShpSellerType? = null

    var subProducts: List<ShpItemPageSubProduct>? = null

    // Shipping information
    var defaultShippingId: Int = 0

    var payment: ShpItemPagePayment? = null

    var policies: List<ShpItemPagePolicyAnnouncement>? = null

    var character: ShpItemPageCharacter? = null

    /**
     * Holds a string resource id. It stays 0 until a caller assigns one.
     */
    @StringRes
    var bottomBarStoreEntryText = 0

    var promises: ShpItemPagePromises? = null

    var specSummaryMap: Map<String, Set<String>>? = null

    var hasPromotionPrice: Boolean = false

    var isInNotifyMeWhenStartReminder: Boolean = false

    var affiliateDiscount: ShpAffiliateDiscount? = null

    var lowestPriceMarketingContentItem: ShpMarketingContentItem? = null
        /**
         * The private setter keeps writes inside this class, so outside code must call
         * setLowestPriceMarketingContentItem, which takes only a non-null item.
         */
        private set

    var flashSaleProduct: ShpFlashSaleProduct? = null

    var shouldShowExpressTag: Boolean = false

    var shouldShowFlagshipFeatureCue: Boolean = false

    var shouldShowStoreFeatureCue: Boolean = false

    /**
     * the product should go to big appliance flow or just a normal product.
     */
    var shouldGoBigApplianceCheckoutFlow: Boolean = false

    /**
     * the product should go to buy once flow or with no button.
     */
    var shouldGoBuyOnceCheckoutFlow: Boolean = false

    /**
     * the product should show an adult alert first
     */
    var shouldShowAdultAlert: Boolean = false

    // should show spec chooser when check out (Buy now)
    var shouldShowSpecChooserWhenCheckOut: Boolean = false

    /**
     * By default these flags show the bottom bar, add to cart, add to collection, buy now and
     * replenish notify, and hide customer chat, store entry and notify me when start.
     */
    var isSpecChooserReplenishNotifyEnabled: Boolean = true

    var isSpecChooserShippingEnabled: Boolean = true

    // should show bottom bar
    var shouldShowBottomBar: Boolean = true

    var shouldShowBottomBarAddToCart: Boolean = true

    // should show customer chat icon in bottom bar
    var shouldShowBottomBarCustomerChat: Boolean = false

    var shouldShowBottomBarStoreEntry: Boolean = false

    // should show add to collection in bottom bar
    var shouldShowBottomBarAddToCollection: Boolean = true

    var shouldShowBottomBarBuyNow: Boolean = true

    var shouldShowBottomBarNotifyMeWhenStart: Boolean = false

    var shouldShowBottomBarReplenishNotify: Boolean = true

    /**
     * Returns true only when subProducts is non-null and has at least one element; a null list
     * gives false.
     */
    val isComboPack: Boolean
        get() = subProducts?.isNotEmpty() ?: false

    fun setLowestPriceMarketingContentItem(marketingContentItem: ShpMarketingContentItem) {
        lowestPriceMarketingContentItem = marketingContentItem
    }

    fun hasAddonPCDIY(): Boolean {
        return addon?.isPCDIY ?: false
    }

    fun hasAddonSpecial(): Boolean {
        // A null addon makes the comparison null == false, which is false. With no addon, both
        // this and hasAddonPCDIY return false.
        return addon?.isPCDIY == false
    }

    /**
     * A product has available gift.
     */
    fun hasAvailableGift(): Boolean {
        // hasGift returns early for a null or empty list. After that, a gift counts only if it is
        // available and its purchaseLimit is above zero. For example, gifts with limits 0 and 2,
        // both available, give true.
        if (!hasGift()) {
            return false
        }
        // check whether at least one gift is available.
        return gift?.gifts?.find { it.isAvailable && it.purchaseLimit > 0 } != null
    }

    /**
     * A product has available optionalGift.
     */
    fun hasAvailableOptionalGift(): Boolean {
        if (!hasOptionalGift()) {
            return false
        }
        // check whether at least one gift is available.
        return optionalGift?.gifts?.find { it.isAvailable && it.purchaseLimit > 0 } != null
    }

    fun hasGift(): Boolean {
        // The safe-call chain lets isNullOrEmpty cover a null gift, a null gifts list and an empty
        // list alike.
        return !gift?.gifts.isNullOrEmpty()
    }

    fun hasImageSpec(): Boolean {
        return spec?.specs?.any { it.hasImage() } ?: false
    }

    fun hasMainImage(): Boolean {
        return !productImages?.mainImages.isNullOrEmpty()
    }

    fun hasOptionalGift(): Boolean {
        return optionalGift?.gifts?.isNotEmpty()
                ?: false
    }

    fun hasPolicies(): Boolean {
        return policies?.isNotEmpty() ?: false
    }

    /**
     * An empty CharSequence counts as no hint.
     */
    fun hasPredictionPointHint(): Boolean = predictionPointHint?.isNotEmpty() ?: false

    fun hasProductDetailHtmlContent() = !longDescription.isNullOrEmpty()

    fun hasShipment(): Boolean {
        return !shipment?.shipments.isNullOrEmpty()
    }

    fun hasSpec(): Boolean {
        return !spec?.specs.isNullOrEmpty()
    }

    fun hasSpecSummary(): Boolean {
        return !specSummaryMap.isNullOrEmpty()
    }

    /**
     * Return the Combined Gifts of all types of gifts and optionalGifts.
     */
    fun getAvailableGifts(): ShpItemPageGifts {
        // The result starts with an empty list of optional-gift groups and a fresh gift whose
        // gifts list is appended to below.
        val availableGifts = ShpItemPageGifts(ArrayList(), ShpItemPageGift())
        // For a combo pack, the product's own gift and optionalGift are not read.
        if (isComboPack) {
            subProducts?.forEach { subProduct ->
                if (subProduct.hasAvailableOptionalGift()) {
                    // Each qualifying optional-gift group is added as a separate entry. The elvis
                    // fallback only satisfies nullability, because hasAvailableOptionalGift has
                    // just found optionalGift non-null.
                    availableGifts.optionalGifts.add(subProduct.optionalGift ?: ShpItemPageGift(0))
                }
                if (subProduct.hasAvailableGift()) {
                    // Regular gifts are flattened into one list. Once any gift passes the
                    // availability test, the sub-product's whole list is appended, including
                    // entries that fail it. For example, two sub-products with 2 gifts each give 4
                    // entries.
                    availableGifts.gift.gifts += subProduct.gift?.gifts ?: emptyList()
                }
            }
        } else {
            if (hasAvailableOptionalGift()) {
                availableGifts.optionalGifts.add(optionalGift ?: ShpItemPageGift(0))
            }
            if (hasAvailableGift()) {
                availableGifts.gift.gifts += gift?.gifts ?: emptyList()
            }
        }

        return availableGifts
    }

    fun getDefaultImageUrl(): String? {
        var defaultImageUrl: String? = null
        // With no main images this returns null. Otherwise it returns the URL of the first main
        // image requested at width 400.
        if (hasMainImage()) {
            defaultImageUrl =
                productImages?.mainImages?.first()?.getUrlByWidth(400)
        }

        return defaultImageUrl
    }

    fun getPresentationCurrentPrice(): String {
        // Formatting of currentPrice is left to ShpStringUtils.getPrice.
        return ShpStringUtils.getPrice(currentPrice)
    }

    fun getStoreId(): String {
        // A missing store yields an empty id rather than null.
        return store?.id ?: ""
    }

    fun hasAffiliateDiscount(): Boolean {
        // A null category path list is passed as an empty list. A null affiliateDiscount skips the
        // check and returns false.
        return affiliateDiscount?.run {
            isInDiscountListWithCategory(itemPageCategoryPathList ?: emptyList())
        } ?: false
    }

    fun hasStoreInfo(): Boolean {
        // Only the presence of store is checked; its fields are not inspected.
        return store != null
    }
}
