/*
 * Chooses which tag specs a product shows, depending on the app property. Sas, Auction, and
 * Yahoo/Store each have a nested factory that reads the product's flags and asks the shared
 * TagSpecFactory for each tag in a fixed order. Each nested factory is made for one product,
 * computes its derived flags when constructed, and returns a fresh list from create().
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCCouponType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.getBasicPromotionWithLowestPrice
import com.yahoo.mobile.client.android.monocle.model.getPromotionType
import com.yahoo.mobile.client.android.monocle.model.hasCampaign
import com.yahoo.mobile.client.android.monocle.model.hasV3Promotion
import com.yahoo.mobile.client.android.monocle.model.isFlashSale
import com.yahoo.mobile.client.android.monocle.model.isLowPrice
import com.yahoo.mobile.client.android.monocle.model.isV3FlashSale

class ProductTagSpecFactory(
    private val tagSpecFactory: TagSpecFactory,
    private val isPriceCompare: Boolean = false
) {

    fun create(property: MNCAppProperty, product: MNCProduct): List<TagSpec> {
        // This when has no else branch, so a new MNCAppProperty value needs its own branch here;
        // Yahoo and Store share the same rules.
        return when (property) {
            MNCAppProperty.Sas -> SasSpecFactory(tagSpecFactory, product, isPriceCompare).create()
            MNCAppProperty.Auction -> AuctionSpecFactory(tagSpecFactory, product).create()
            MNCAppProperty.Yahoo -> CpbSpecFactory(tagSpecFactory, product).create()
            MNCAppProperty.Store -> CpbSpecFactory(tagSpecFactory, product).create()
        }
    }

    class SasSpecFactory(
        private val tagSpecFactory: TagSpecFactory,
        private val product: MNCProduct,
        isPriceCompare: Boolean
    ) {

        /**
         * A product counts as promoted if it has a V3 promotion, a promotion type from 2 to 9
         * inclusive, or a lowest-price basic promotion with a positive promotion price; for
         * example, type 1 alone gives false.
         */
        private fun MNCProduct.hasPromotion() = this.hasV3Promotion() ||
                this.getPromotionType() in 2..9 ||
                (this.getBasicPromotionWithLowestPrice() != null && this.getPromotionPrice() > 0f)

        /**
         * A list price of zero or less counts as a price drop; for example, list 500 and current
         * 450 gives true, while current 500 gives false.
         */
        private val isPriceDown = product.listPrice <= 0.0 || product.currentPrice < product.listPrice
        /**
         * In price-compare mode the low-price tag is suppressed, so the flash-sale or promotion
         * branch can apply instead.
         */
        private val showLowPriceTag = !isPriceCompare

        fun create(): List<TagSpec> {
            val tagSpecList = mutableListOf<TagSpec>()

            // Adds one event tag per activated tagging event, in event order, ahead of every other
            // tag.
            product.events
                .filter { it.isEventTagging() && it.isActivated }
                .map {
                    tagSpecList.add(tagSpecFactory.createEventTag(it.tag))
                }

            // At most one of low price, flash sale or promotion is added, and the first matching
            // condition in that order wins.
            if (showLowPriceTag && product.isLowPrice() && isPriceDown) {
                tagSpecList.add(tagSpecFactory.createLowPriceTag())
            } else if (product.isFlashSale() || product.isV3FlashSale()) {
                tagSpecList.add(tagSpecFactory.createFlashSaleTag())
            } else if (product.hasPromotion()) {
                tagSpecList.add(tagSpecFactory.createPromotionTag())
            }

            // The campaign, gift-with-purchase and gift checks are independent, so any combination
            // of them follows the price tag.
            if (product.hasCampaign() || product.hasStoreCampaign || product.hasCoupon() || product.hasV3Coupon()) {
                tagSpecList.add(tagSpecFactory.createCampaignTag())
            }

            if (product.hasGiftWithPurchase() || product.hasV3GiftWithPurchase()) {
                tagSpecList.add(tagSpecFactory.createGiftWithPurchaseTag())
            }

            if (product.hasGift() || product.hasV3Gift()) {
                tagSpecList.add(tagSpecFactory.createGiftTag())
            }

            return tagSpecList
        }
    }

    class AuctionSpecFactory(
        private val tagSpecFactory: TagSpecFactory,
        private val product: MNCProduct
    ) {

        /**
         * Only active shipment promotions are kept, filtered once when the factory is built.
         */
        private val shipmentPromotions = product.shipmentPromotions.filter { it.isActive }

        fun create(): List<TagSpec> {
            // Used-car listings get no tags at all.
            if (product.isUsedCar() || product.isV3UsedCar()) {
                return emptyList()
            }

            val tagSpecList = mutableListOf<TagSpec>()

            // Each active shipment promotion becomes a custom tag with its name. These replace the
            // generic shipping-coupon tag, which appears only when there are none.
            if (shipmentPromotions.isNotEmpty()) {
                shipmentPromotions.forEach {
                    tagSpecList.add(tagSpecFactory.createCustomTag(it.name))
                }
            } else {
                if (product.hasCoupon(MNCCouponType.Shipping)) {
                    tagSpecList.add(tagSpecFactory.createShippingCouponTag())
                }
            }

            // The coupon-code tag needs the global MNCConfigManager flag plus a seller or
            // seller-custom-category coupon, and it always comes last.
            if (MNCConfigManager.isEnableCouponCode &&
                (product.hasCoupon(MNCCouponType.Seller) || product.hasCoupon(MNCCouponType.SellerCustomCategory))
            ) {
                tagSpecList.add(tagSpecFactory.createCouponCodeTag())
            }

            return tagSpecList
        }
    }

    /**
     * Yahoo and Store products get at most two tags: campaign first, then promotion.
     */
    class CpbSpecFactory(private val tagSpecFactory: TagSpecFactory, product: MNCProduct) {
        private val hasCampaign = product.campaigns.isNotEmpty()
        private val hasPromotion = product.promotions.isNotEmpty() || product.hasV3Promotion()
        private val isBidding = product.isBid() || product.isV3Bid()

        fun create(): List<TagSpec> {
            val tagSpecList = mutableListOf<TagSpec>()

            if (hasCampaign) {
                tagSpecList.add(tagSpecFactory.createCampaignTag())
            }

            if (hasPromotion) {
                tagSpecList.add(tagSpecFactory.createPromotionTag())
            }

            return tagSpecList
        }
    }
}
