/*
 * Fluent builder for seller tracking parameters: each setter stores one value under a short fixed
 * key through the inherited put and returns the same instance, so calls chain. Numeric overloads
 * convert to text and delegate to the string setter. campaign joins offer ids with commas, and
 * taxonomy spreads a category path over four level keys.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

/**
 * Seller tracking parameters
 */
class ShpSellerParams : ShpBaseParams() {
    fun apt(apt: String?): ShpSellerParams {
        put("A_pt", apt)
        return this
    }

    fun campaign(couponOffers: List<ShpItemPageSpecialOffer.SpecialOffer>): ShpSellerParams {
        // Offers whose id is null are dropped before joining, so ids a, null, b give "a,b"; an
        // empty list gives an empty string.
        put("campaign", couponOffers.mapNotNull { it.id }.joinToString(","))
        return this
    }

    /**
     * The value is passed to put as given, null included, with no conversion here.
     */
    fun category(category: String?): ShpSellerParams {
        put("cat", category)
        return this
    }

    fun category(category: Long): ShpSellerParams {
        // Long overload: 42 is stored as "42" under the same cat key as the string version.
        return category(category.toString())
    }

    fun currentPrice(currentPrice: String?): ShpSellerParams {
        put("current_price", currentPrice)
        return this
    }

    fun itemId(itemId: String?): ShpSellerParams {
        put("itmId", itemId)
        return this
    }

    fun itemName(itemName: String?): ShpSellerParams {
        put("itmName", itemName)
        return this
    }

    fun listItemCost(listItemCost: String?): ShpSellerParams {
        put("itmCst", listItemCost)
        return this
    }

    fun listItemCount(listItemCount: String?): ShpSellerParams {
        put("itmCnt", listItemCount)
        return this
    }

    fun listItemId(listItemId: String?): ShpSellerParams {
        put("itmList", listItemId)
        return this
    }

    fun marketPrice(marketPrice: String?): ShpSellerParams {
        put("market_price", marketPrice)
        return this
    }

    fun marketPrice(marketPrice: Int?): ShpSellerParams {
        // Because of the safe call, a null Int stays null and does not become the text "null".
        return marketPrice(marketPrice?.toString())
    }

    fun listYMIdOrder(listYMIdOrder: String?): ShpSellerParams {
        put("ymLst", listYMIdOrder)
        return this
    }

    fun mItemId(mItemId: String?): ShpSellerParams {
        put("MitmId", mItemId)
        return this
    }

    fun mSellerCategory(mSellerCategory: String?): ShpSellerParams {
        put("MsCatId", mSellerCategory)
        return this
    }

    fun pageSubType(pageSubType: String?): ShpSellerParams {
        put("pst", pageSubType)
        return this
    }

    fun pageType(pageType: String?): ShpSellerParams {
        put("pt", pageType)
        return this
    }

    fun promo(promo: String?): ShpSellerParams {
        put("promo", promo)
        return this
    }

    fun promoId(promoId: String?): ShpSellerParams {
        put("prmId", promoId)
        return this
    }

    fun promoName(promoName: String?): ShpSellerParams {
        put("prmName", promoName)
        return this
    }

    fun promoType(promoType: String?): ShpSellerParams {
        put("prmType", promoType)
        return this
    }

    fun promotionPrice(promotionPrice: String?): ShpSellerParams {
        put("promotion_price", promotionPrice)
        return this
    }

    fun query(query: String?): ShpSellerParams {
        put("qry", query)
        return this
    }

    fun queryType(queryType: String?): ShpSellerParams {
        put("qryType", queryType)
        return this
    }

    fun seller(seller: String?): ShpSellerParams {
        put("seller", seller)
        return this
    }

    fun sellerCategory(sellerCategory: String?): ShpSellerParams {
        put("sCatId", sellerCategory)
        return this
    }

    // Put taxonomy value
    fun taxonomy(taxonomies: List<ShpTaxonomyCategory>?): ShpSellerParams {
        // A null or empty list writes nothing, so any taxonomy keys already present stay as they
        // were.
        if (!taxonomies.isNullOrEmpty()) {
            // The list is reversed so its last element becomes level 1: ids [c, b, a] give L1 a,
            // L2 b, L3 c and L4 an empty string. An entry with a null id also gives an empty
            // string, and entries beyond the fourth from the end are ignored.
            val taxonomiesReversed = taxonomies.reversed()
            put("taxonomyL1", taxonomiesReversed.getOrNull(0)?.id ?: "")
            put("taxonomyL2", taxonomiesReversed.getOrNull(1)?.id ?: "")
            put("taxonomyL3", taxonomiesReversed.getOrNull(2)?.id ?: "")
            put("taxonomyL4", taxonomiesReversed.getOrNull(3)?.id ?: "")
        }
        return this
    }

    fun shoppingCartID(shoppingCardID: String?): ShpSellerParams {
        put("crtId", shoppingCardID)
        return this
    }
}
