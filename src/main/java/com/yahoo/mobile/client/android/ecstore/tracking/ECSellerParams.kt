package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams

/**
 * Tracking parameters for store events; each property maps to the shown argument key, and an empty
 * or null value is left out of the event.
 */
class ECSellerParams : ECSuperEventParams() {

    var query: String? by StringArg("qry", WriteArgStrategy.PutIfNotEmpty)
    var queryType: String? by StringArg("qryType", WriteArgStrategy.PutIfNotEmpty)
    var pageType: String? by StringArg("pt", WriteArgStrategy.PutIfNotEmpty)
    var pageSubType: String? by StringArg("pst", WriteArgStrategy.PutIfNotEmpty)
    var apt: String? by StringArg("A_pt", WriteArgStrategy.PutIfNotEmpty)
    var category: String? by StringArg("cat", WriteArgStrategy.PutIfNotEmpty)
    var sellerCategory: String? by StringArg("sCatId", WriteArgStrategy.PutIfNotEmpty)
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
     * This is the only price kept as an Int; the other prices are strings, so callers format them
     * before assigning.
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
    init {
        setHostProperty(ECSuperProperty.Store)
    }
}
