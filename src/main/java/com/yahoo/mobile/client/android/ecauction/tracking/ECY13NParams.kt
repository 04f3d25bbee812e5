/*
 * Collects the parameters for a tracking event. Each property is delegated to a StringArg or
 * IntArg bound to a fixed parameter key. Fluent setters return this and fill groups of those
 * properties from listing or product models. setItemDefault copies item identity, while
 * setItemPrice and setItemSubtype write only for listing type 0, and setItemPromotion joins
 * campaign ids and coupon codes. Setters that share a key overwrite each other, so the last call
 * wins; for example, setSection after setItemTarget replaces pst.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import kotlinx.parcelize.Parcelize

class ECY13NParams : ECEventParams() {
    override var ccode by StringArg("ccode", WriteArgStrategy.Default)
    override var req by StringArg("_req", WriteArgStrategy.Default)
    override var position by IntArg("_p")

    /**
     * These args use WriteArgStrategy.PutIfNotEmpty, while the args from promo onward take
     * StringArg's default strategy.
     */
    var pt by StringArg("pt", WriteArgStrategy.PutIfNotEmpty)
    var pst by StringArg("pst", WriteArgStrategy.PutIfNotEmpty)
    var apt by StringArg("A_pt", WriteArgStrategy.PutIfNotEmpty) // Action target status

    var mitmId by StringArg("MitmId", WriteArgStrategy.PutIfNotEmpty)
    var itemName by StringArg("itemName", WriteArgStrategy.PutIfNotEmpty)
    var sCatId by StringArg("sCatId", WriteArgStrategy.PutIfNotEmpty)
    /**
     * JvmName makes Java callers use putSeller instead of setSeller; setItemDefault and
     * setSellerId both write this one key.
     */
    @set:JvmName("putSeller")
    var seller by StringArg("seller", WriteArgStrategy.PutIfNotEmpty)
    var cat by StringArg("cat", WriteArgStrategy.PutIfNotEmpty)
    var promo by StringArg("promo")
    var promoCode by StringArg("promo_code")
    var query by StringArg("query")
    /**
     * Java callers set this through putAdType instead of setAdType.
     */
    @set:JvmName("putAdType")
    var adType by StringArg("adType")
    var itmLst by StringArg("itmLst")
    var slLst by StringArg("slLst")
    var catLst by StringArg("catLst")
    var posList by StringArg("_pLst")
    var itmId by StringArg("itmId")
    var itmName by StringArg("itmName")
    var msgChannel by StringArg("msg_channel")
    var msgId by StringArg("msg_id")
    var subType by StringArg("subtype")
    var apn by StringArg("A_pn")
    /**
     * currentPrice is an Int, while the market and promotion prices are strings so they can carry
     * "none".
     */
    var currentPrice by IntArg("current_price")
    var marketPrice by StringArg("market_price")
    var promotionPrice by StringArg("promotion_price")

    /**
     * Nulls in ItemDefault are passed through unchanged to the four args.
     */
    fun setItemDefault(itemDefault: ItemDefault) = apply {
        mitmId = itemDefault.listingId
        itemName = itemDefault.listingTitle
        sCatId = itemDefault.categoryId
        seller = itemDefault.sellerId
    }

    /**
     * Parcelize lets an ItemDefault be written to a Parcel; both from overloads map a model's id,
     * title, category and seller onto the same four fields.
     */
    @Parcelize
    data class ItemDefault(
        val listingId: String? = null,
        val listingTitle: String? = null,
        val categoryId: String? = null,
        val sellerId: String? = null
    ) : Parcelable {
        companion object {
            /**
             * Reads category.id and seller.ecid through the nested objects directly.
             */
            fun from(listingItem: AucListingItem) =
                ItemDefault(
                    listingId = listingItem.id,
                    listingTitle = listingItem.title,
                    categoryId = listingItem.category.id,
                    sellerId = listingItem.seller.ecid
                )

            fun from(productDetail: ECProductDetail) =
                ItemDefault(
                    listingId = productDetail.id,
                    listingTitle = productDetail.title,
                    categoryId = productDetail.catId,
                    sellerId = productDetail.sellerId
                )
        }
    }

    /**
     * Writes nothing unless the listing type is 0, so earlier price values stay as they are. For
     * example, selling "1299.5", original "1500" and best discount "100" give currentPrice 1299,
     * marketPrice "1500" and promotionPrice "1199". An empty or unparseable original, or no best
     * campaign discount, gives "none".
     */
    fun setItemPrice(listingItem: AucListingItem, cupidCampaigns: ECCupidCampaigns?) = apply {
        val listingType = ECProductHelper.getListingType(
            ECProductHelper.ListingTypeArgument.from(listingItem)
        )
        if (listingType == 0) {
            // A null or unparseable selling price counts as 0.0; with a discount of "100",
            // promotionPrice then becomes "-100".
            val sellingPrice = listingItem.price.selling?.toDoubleOrNull() ?: 0.0
            // toInt truncates toward zero, so 1299.9 becomes 1299.
            currentPrice = sellingPrice.toInt()
            marketPrice = listingItem.price.original?.takeIf(String::isNotEmpty)
                ?.toDoubleOrNull()?.toInt()?.toString() ?: "none"
            // Promotion price is the selling price minus the best campaign's discount
            promotionPrice = cupidCampaigns?.bestCampaign?.discount?.toDoubleOrNull()
                ?.let { sellingPrice - it }?.toInt()?.toString() ?: "none"
        }
    }

    /**
     * The older detail model's prices, with the same type-0 rule as the AucListingItem overload.
     */
    fun setItemPrice(productDetail: ECProductDetail, cupidCampaigns: ECCupidCampaigns?) = apply {
        // Chooses the listing type from type and bid instead of a ListingTypeArgument; a null
        // currentPrice counts as 0.0, as in the other overload.
        if (ECProductHelper.getListingType(productDetail.type, productDetail.bid) == 0) {
            val sellingPrice = productDetail.currentPrice ?: 0.0
            currentPrice = sellingPrice.toInt()
            marketPrice = productDetail.marketPrice?.toInt()?.toString() ?: "none"
            promotionPrice = cupidCampaigns?.bestCampaign?.discount?.toDoubleOrNull()
                ?.let { sellingPrice - it }?.toInt()?.toString() ?: "none"
        }
    }

    /**
     * Only a non-null but empty campaign list sets both args to "none". When cupidCampaigns or its
     * campaign list is null, the chain below yields null and neither arg is assigned.
     */
    fun setItemPromotion(cupidCampaigns: ECCupidCampaigns?) = apply {
        // These local wrappers tag each string so partition can split ids from coupon codes after
        // a single flatten.
        data class PromoId(val id: String)
        data class PromoCode(val code: String)

        if (cupidCampaigns?.campaign?.isEmpty() == true) {
            promo = "none"
            promoCode = "none"
        } else {
            // For example, campaigns (id "A", coupon "X") and (id "B", no coupon) give promo "A,B"
            // and promoCode "X". A side with no values becomes "none".
            cupidCampaigns?.campaign?.asSequence()
                ?.flatMap { campaign ->
                    sequenceOf(
                        campaign.id?.let { PromoId(it) },
                        campaign.couponCode?.let { PromoCode(it) }
                    ).filterNotNull()
                }
                ?.partition { it is PromoId }
                ?.let { (promoIds, promoCodes) ->
                    promo = promoIds.takeIf { it.isNotEmpty() }
                        ?.joinToString(",") { (it as PromoId).id } ?: "none"
                    promoCode = promoCodes.takeIf { it.isNotEmpty() }
                        ?.joinToString(",") { (it as PromoCode).code } ?: "none"
                }
        }
    }

    /**
     * Listing type 0 is recorded as buynow; other types leave subType and A_pn unchanged.
     */
    fun setItemSubtype(listingItem: AucListingItem) = apply {
        if (ECProductHelper.getListingType(
                ECProductHelper.ListingTypeArgument.from(listingItem)
            ) == 0
        ) {
            subType = "buynow"
            apn = "Buynow_main"
        }
    }

    fun setItemSubtype(productDetail: ECProductDetail) = apply {
        if (ECProductHelper.getListingType(productDetail.type, productDetail.bid) == 0) {
            subType = "buynow"
            apn = "Buynow_main"
        }
    }

    /**
     * Passes the same literal as pt and A_pt, and the caller's section as pst.
     */
    fun setItemTarget(pst: String?) = setTarget("itempage", pst, "itempage")
    fun setStoreTarget(pst: String?) = setTarget("seller", pst, "seller")
    /**
     * Writes all three keys even when a value is null, replacing what an earlier call set.
     */
    override fun setTarget(targetId: String?, targetName: String?, targetStatus: String?) = apply {
        pt = targetId
        pst = targetName
        apt = targetStatus
    }

    // The older screens (Java) name the page section and the page triple (pt, pst, A_pt).
    override fun setSection(section: String?) = apply { pst = section }

    fun setPage(pt: String?, pst: String?, apt: String?) = setTarget(pt, pst, apt)

    /**
     * Writes only itmId, not the MitmId key that setItemDefault fills.
     */
    override fun setItemId(itemId: String?) = apply { itmId = itemId }

    /**
     * Shares the seller key with setItemDefault, so whichever call runs last decides the value.
     */
    override fun setSellerId(sellerId: String?) = apply { seller = sellerId }

    override fun setKeyword(keyword: String?) = apply { query = keyword }

    /**
     * Writes itmId and itmName, which are separate from the itemName key set by setItemDefault.
     */
    override fun setItem(itemId: String?, itemName: String?) = apply {
        itmId = itemId
        itmName = itemName
    }

    /**
     * The item and store promotion sections share the pst value "prom_list". Only pt tells them
     * apart, set to "itempage" by setItemTarget or "seller" by setStoreTarget.
     */
    companion object {
        const val AD_TYPE_CHAT_BROADCAST = "BCST"

        const val Y13N_PST_ITEM_MAIN = "view"
        const val Y13N_PST_ITEM_PROMOTIONS = "prom_list"
        const val Y13N_PST_ITEM_DETAILS = "details"
        const val Y13N_PST_ITEM_PAYMENT_SHIPMENT = "pay_ship"
        const val Y13N_PST_ITEM_IMAGE_SLIDE_SHOW = "images"
        const val Y13N_PST_STORE_CATEGORIES = "cat"
        const val Y13N_PST_STORE_ABOUT_ME = "about_me"
        const val Y13N_PST_STORE_PROMOTION_LIST = "prom_list"

        /**
         * These are screen titles wrapped as ECSuperScreenName, unlike the plain-string section
         * and event names around them.
         */
        val Y13N_TITLE_ITEM_MAIN = ECSuperScreenName("Item - Main")
        val Y13N_TITLE_ITEM_PROMOTIONS = ECSuperScreenName("Item - Promotions")
        val Y13N_TITLE_ITEM_DETAILS = ECSuperScreenName("Item - Details")
        val Y13N_TITLE_ITEM_PAYMENT_SHIPMENT = ECSuperScreenName("Item - Payment & Shipment")
        val Y13N_TITLE_ITEM_IMAGE_SLIDE_SHOW = ECSuperScreenName("Item - Image slide show")
        val Y13N_TITLE_STORE_ITEM_LISTINGS = ECSuperScreenName("Store - Item Listings")
        val Y13N_TITLE_STORE_CATEGORIES = ECSuperScreenName("Store - Store categories")
        val Y13N_TITLE_STORE_ABOUT_ME = ECSuperScreenName("Store - About Me")
        val Y13N_TITLE_STORE_PROMOTION_LIST = ECSuperScreenName("Store - Promotion List")
        val Y13N_TITLE_DISCOVER_STREAM = ECSuperScreenName("view-ds")

        // CTAs & modules
        const val EVENT_NAME_DISCOVER_STREAM_CLICK = "clk-dsitem"
        const val EVENT_NAME_DISCOVER_STREAM_EXIT = "exit-ds"
        const val EVENT_NAME_CHAT_BROADCAST_SHOW = "sdimp-chat"
        const val EVENT_NAME_CHAT_BROADCAST_CLICK = "sdclk-chat"
        const val EVENT_NAME_BOOTH_PAGE_SHOW = "sdimp-booth"
        const val EVENT_NAME_BOOTH_PAGE_CLICK = "sdclk-booth"
        const val EVENT_NAME_LEAF_CATEGORY_PAGE_SHOW = "sdimp-cate"
        const val EVENT_NAME_LEAF_CATEGORY_PAGE_CLICK = "sdclk-cate"
        const val EVENT_NAME_LIVE_ROOM_SHOW = "sdimp-live"
        const val EVENT_NAME_LIVE_ROOM_CLICK = "sdclk-live"
        const val EVENT_NAME_LIVE_SOCIAL_DD_SHOW = "sdimp-socialdd"
        const val EVENT_NAME_LIVE_SOCIAL_DD_CLICK = "sdclk-socialdd"
        const val EVENT_NAME_ITEM_RECOMMENDATION_MODULE = "imp-itmrecom"
        const val EVENT_NAME_ITEM_RECOMMENDATION_CLICK = "clk-itmrecom"
        // Older item screens: a click on the item page (its section in pst).
        const val EVENT_ITEM_CLICK = "clk-item"

        // search page
        const val EVENT_NAME_SEARCH_RESULT_PAGE_SHOW = "sdimp-srp"
        /**
         * The search result page has an impression name and a click name, following the
         * sdimp/sdclk pairs above.
         */
        const val EVENT_NAME_SEARCH_RESULT_PAGE_CLICK = "sdclk-srp"
    }
}
