/*
 * Collects seller-page tracking parameters as typed properties on an ECSuperEventParams. Each
 * property is delegated to a StringArg or IntArg bound to a short key string and a write strategy,
 * so reads and writes go through those delegates rather than through plain backing fields. Callers
 * fill an instance either by assigning the properties or by chaining the fluent setters below,
 * which write through the same delegates. Construction fixes the host property, so no caller has
 * to set it.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams

class ECSellerParams : ECSuperEventParams() {

    /**
     * The key given to each delegate, not the property name, is what identifies the value. Several
     * keys differ sharply from their property, such as itemId with "MitmId" and shoppingCardID
     * with "crtId", so match logged data by key.
     */
    var query: String? by StringArg("qry", WriteArgStrategy.PutIfNotEmpty)
    var queryType: String? by StringArg("qryType", WriteArgStrategy.PutIfNotEmpty)
    var pageType: String? by StringArg("pt", WriteArgStrategy.PutIfNotEmpty)
    var pageSubType: String? by StringArg("pst", WriteArgStrategy.PutIfNotEmpty)
    var apt: String? by StringArg("A_pt", WriteArgStrategy.PutIfNotEmpty)
    var category: String? by StringArg("cat", WriteArgStrategy.PutIfNotEmpty)
    var sellerCategory: String? by StringArg("sCatId", WriteArgStrategy.PutIfNotEmpty)
    /**
     * This is a separate key ("MsCatId") from sellerCategory's "sCatId". Setting one leaves the
     * other unchanged.
     */
    var mSellerCategory: String? by StringArg("MsCatId", WriteArgStrategy.PutIfNotEmpty)
    var seller: String? by StringArg("seller", WriteArgStrategy.PutIfNotEmpty)
    var promoType: String? by StringArg("prmType", WriteArgStrategy.PutIfNotEmpty)
    var promoId: String? by StringArg("prmId", WriteArgStrategy.PutIfNotEmpty)
    var promoName: String? by StringArg("prmName", WriteArgStrategy.PutIfNotEmpty)
    var itemId: String? by StringArg("MitmId", WriteArgStrategy.PutIfNotEmpty)
    var itemName: String? by StringArg("itmName", WriteArgStrategy.PutIfNotEmpty)
    var shoppingCardID: String? by StringArg("crtId", WriteArgStrategy.PutIfNotEmpty)
    var listItemId: String? by StringArg("itmList", WriteArgStrategy.PutIfNotEmpty)
    var listItemCount: String? by StringArg("itmCnt", WriteArgStrategy.PutIfNotEmpty)
    var listItemCost: String? by StringArg("itmCst", WriteArgStrategy.PutIfNotEmpty)
    var listYMIdOrder: String? by StringArg("ymLst", WriteArgStrategy.PutIfNotEmpty)

    /**
     * marketPrice is the only property held as Int? through IntArg, while every other price here
     * is a String?. Because of this, setMarketPrice takes an Int? and the other price setters take
     * strings.
     */
    var marketPrice: Int? by IntArg("market_price", WriteArgStrategy.PutIfNotEmpty)
    var currentPrice: String? by StringArg("current_price", WriteArgStrategy.PutIfNotEmpty)
    var promotionPrice: String? by StringArg("promotion_price", WriteArgStrategy.PutIfNotEmpty)
    var lowestPrice: String? by StringArg("lowest_price", WriteArgStrategy.PutIfNotEmpty)
    var promo: String? by StringArg("promo", WriteArgStrategy.PutIfNotEmpty)
    var promoCode: String? by StringArg("promo_code", WriteArgStrategy.PutIfNotEmpty)

    /**
     * Every instance is tagged with the Store host property at construction, so callers never set
     * it themselves.
     */
    // Fluent setters for single params. Their JVM names differ from the property setters, so
    // callers can chain them (e.g. setTargetName(a).setLinkPosition(1)).

    @JvmName("withPageType")
    fun setPageType(pageType: String?): ECSellerParams {
        // Each fluent setter assigns through the delegated property and then returns this. A null
        // argument is handed to the delegate unchanged, and the chain still continues.
        this.pageType = pageType
        return this
    }

    @JvmName("withPageSubType")
    fun setPageSubType(pageSubType: String?): ECSellerParams {
        this.pageSubType = pageSubType
        return this
    }

    @JvmName("withApt")
    fun setApt(apt: String?): ECSellerParams {
        this.apt = apt
        return this
    }

    @JvmName("withSeller")
    fun setSeller(seller: String?): ECSellerParams {
        this.seller = seller
        return this
    }

    @JvmName("withSellerCategory")
    fun setSellerCategory(sellerCategory: String?): ECSellerParams {
        this.sellerCategory = sellerCategory
        return this
    }

    @JvmName("withMSellerCategory")
    fun setMSellerCategory(mSellerCategory: String?): ECSellerParams {
        this.mSellerCategory = mSellerCategory
        return this
    }

    @JvmName("withItemId")
    fun setItemId(itemId: String?): ECSellerParams {
        this.itemId = itemId
        return this
    }

    @JvmName("withItemName")
    fun setItemName(itemName: String?): ECSellerParams {
        this.itemName = itemName
        return this
    }

    /**
     * The count is stored as a String, so the caller must format a numeric count before passing it
     * in.
     */
    @JvmName("withListItemCount")
    fun setListItemCount(listItemCount: String?): ECSellerParams {
        this.listItemCount = listItemCount
        return this
    }

    @JvmName("withMarketPrice")
    fun setMarketPrice(marketPrice: Int?): ECSellerParams {
        this.marketPrice = marketPrice
        return this
    }

    @JvmName("withCurrentPrice")
    fun setCurrentPrice(currentPrice: String?): ECSellerParams {
        this.currentPrice = currentPrice
        return this
    }

    @JvmName("withPromotionPrice")
    fun setPromotionPrice(promotionPrice: String?): ECSellerParams {
        this.promotionPrice = promotionPrice
        return this
    }

    @JvmName("withLowestPrice")
    fun setLowestPrice(lowestPrice: String?): ECSellerParams {
        this.lowestPrice = lowestPrice
        return this
    }

    @JvmName("withPromo")
    fun setPromo(promo: String?): ECSellerParams {
        this.promo = promo
        return this
    }

    @JvmName("withPromoCode")
    fun setPromoCode(promoCode: String?): ECSellerParams {
        this.promoCode = promoCode
        return this
    }

    @JvmName("withPromoType")
    fun setPromoType(promoType: String?): ECSellerParams {
        // Not every property has a fluent setter. query, queryType, category, promoId, promoName,
        // shoppingCardID, listItemId, listItemCost and listYMIdOrder can only be set by assigning
        // the property.
        this.promoType = promoType
        return this
    }

    /**
     * This block runs after the ECSuperEventParams constructor and after the delegated properties
     * above are created. As a result, this assignment replaces any host property the superclass
     * may have set.
     */
    init {
        hostProperty = ECSuperProperty.Store
    }
}
