/*
 * Gives seller events a chainable builder over the base parameter map, with one setter per report
 * key. It uses the base defaults, so every key, including the taxonomy levels, skips blank values.
 * Typed overloads turn numbers and offer lists into strings before storing them. taxonomy spreads
 * a category path over four level keys.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.ecshopping.models.sas.TaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer

/**
 * Parameters for E&C Shopping seller's Flurry event tracking
 */
class ECSellerParams : ECBaseParams() {
    // region Report Keys for seller
    fun category(id: Long): ECSellerParams {
        // The id is stored as its decimal string, so 42 becomes "42".
        return category(id.toString())
    }

    fun category(value: String?): ECSellerParams {
        put("cat", value)
        return this
    }

    fun marketPrice(value: String?): ECSellerParams {
        put("market_price", value)
        return this
    }

    fun apt(value: String?): ECSellerParams {
        put("A_pt", value)
        return this
    }

    fun currentPrice(value: String?): ECSellerParams {
        put("current_price", value)
        return this
    }

    fun itemId(value: String?): ECSellerParams {
        put("itmId", value)
        return this
    }

    fun itemName(value: String?): ECSellerParams {
        put("itmName", value)
        return this
    }

    fun listItemCost(value: String?): ECSellerParams {
        put("itmCst", value)
        return this
    }

    fun listItemCount(value: String?): ECSellerParams {
        put("itmCnt", value)
        return this
    }

    fun listItemId(value: String?): ECSellerParams {
        put("itmList", value)
        return this
    }

    fun listYMIdOrder(value: String?): ECSellerParams {
        put("ymLst", value)
        return this
    }

    fun mItemId(value: String?): ECSellerParams {
        put("MitmId", value)
        return this
    }

    fun mSellerCategory(value: String?): ECSellerParams {
        put("MsCatId", value)
        return this
    }

    fun pageSubType(value: String?): ECSellerParams {
        put("pst", value)
        return this
    }

    fun pageType(value: String?): ECSellerParams {
        put("pt", value)
        return this
    }

    fun promo(value: String?): ECSellerParams {
        put("promo", value)
        return this
    }

    fun promoId(value: String?): ECSellerParams {
        put("prmId", value)
        return this
    }

    fun promoName(value: String?): ECSellerParams {
        put("prmName", value)
        return this
    }

    fun promoType(value: String?): ECSellerParams {
        put("prmType", value)
        return this
    }

    fun promotionPrice(value: String?): ECSellerParams {
        put("promotion_price", value)
        return this
    }

    fun query(value: String?): ECSellerParams {
        put("qry", value)
        return this
    }

    fun queryType(value: String?): ECSellerParams {
        put("qryType", value)
        return this
    }

    fun seller(value: String?): ECSellerParams {
        // This writes the same key as the ECFlurryParams seller setter, so merging one object into
        // the other with accept overwrites the value.
        put(ECFlurryParams.KeyName.Seller, value)
        return this
    }

    fun sellerCategory(value: String?): ECSellerParams {
        put("sCatId", value)
        return this
    }

    fun shoppingCartID(value: String?): ECSellerParams {
        put("crtId", value)
        return this
    }

    fun campaign(couponOffers: List<ItemPageSpecialOffer.SpecialOffer>): ECSellerParams {
        // Offers with a null id are left out, so ids "a", null, "b" give "a,b". If the list is
        // empty or every id is null, the result is "", which put skips.
        val campaigns = couponOffers.mapNotNull { it.id }.joinToString(separator = ",")
        put("campaign", campaigns)
        return this
    }

    fun marketPrice(price: Int?): ECSellerParams {
        // A null price stays null and is skipped by put. Otherwise 1200 is stored as "1200".
        return marketPrice(price?.toString())
    }
    /**
     * Update itme taxonomy, if apiresponse contains;
     * { "taxonomy": [
     * { "ID": "5662",
     * "Name": "macbook pro i5繫列",
     * "Website": "",
     * "Level": 4,
     * "ChildCatNum": "0"
     * },
     * { "ID": "5650",
     * "Name": "i5繫列",
     * "Website": "",
     * "Level": 3,
     * "ChildCatNum": "7"
     * },
     * { "ID": "5655",
     * "Name": "MacBook Pro筆記型電腦",
     * "Website": "",
     * "Level": 2,
     * "ChildCatNum": "10"
     * },
     * { "ID": "5649",
     * "Name": "桌機與筆電",
     * "Website": "",
     * "Level": 1,
     * "ChildCatNum": "14"
     * }
     * ],
     * }
     * will be transformed into key-value,
     * { taxonomyL1; "5649",
     * taxonomyL2: "5655",
     * taxonomyL3: "5650",
     * taxonomyL4: "5662"
     * }
     * @param taxonomy
     */
    fun taxonomy(taxonomy: List<TaxonomyCategory>?): ECSellerParams {
        // A null list returns at once and leaves any existing taxonomy keys unchanged.
        taxonomy ?: return this
        if (taxonomy.isEmpty()) return this
        // Reversing assumes the input runs from the deepest level to the top, as in the sample
        // above where Level 4 comes first. The code does not read the Level field.
        val sorted = taxonomy.reversed()

        // Missing levels get "", which put skips. For a three-entry input [L3, L2, L1], the keys
        // taxonomyL1 to taxonomyL3 are set and taxonomyL4 keeps whatever value it had. With more
        // than four entries, only the last four of the input are used.
        put("taxonomyL1", sorted.getOrNull(0)?.id ?: "")
        put("taxonomyL2", sorted.getOrNull(1)?.id ?: "")
        put("taxonomyL3", sorted.getOrNull(2)?.id ?: "")
        put("taxonomyL4", sorted.getOrNull(3)?.id ?: "")
        return this
    }
}
