/*
 * Describes one promoted product, with Gson mapping the f_-prefixed keys to fields. It offers two
 * independent checks: isValid needs a product id, and isValidPromotion needs display text and
 * consistent promotion fields.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class MarketingItem(
    @SerializedName("f_store_name")
    @JvmField
    val storeName: String? = null,
    @SerializedName("f_item_name")
    @JvmField
    val itemName: String? = null,
    @SerializedName("f_item_price")
    @JvmField
    val itemPrice: String? = null,
    @SerializedName("f_cat_img1")
    @JvmField
    val catImg: String? = null,
    @SerializedName("f_product_id")
    @JvmField
    val productId: String? = null,
    @SerializedName("f_store_id")
    @JvmField
    val storeId: String? = null,
    @SerializedName("f_promo_id")
    @JvmField
    val promoId: String? = null,
    @SerializedName("f_promo_type")
    @JvmField
    val promoType: String? = null,
    @SerializedName("f_ccat_id")
    @JvmField
    val ccatId: String? = null,
    @SerializedName("f_keyword")
    @JvmField
    val keyword: String? = null,
    @SerializedName("f_link_url")
    @JvmField
    val linkUrl: String? = null
) {
    fun isValidPromotion(): Boolean {
        // Branches are tried in order and the first match wins, and null and empty strings count
        // alike. For example, promoId set with promoType empty is rejected when storeId is set,
        // but passes the pairing rule when storeId is empty.
        return when {
            TextUtils.isEmpty(storeName) -> false
            TextUtils.isEmpty(itemName) -> false
            TextUtils.isEmpty(itemPrice) -> false
            // promo id and promo type must be set together when a store id is present
            (!TextUtils.isEmpty(promoId) && TextUtils.isEmpty(promoType) ||
                    TextUtils.isEmpty(promoId) && !TextUtils.isEmpty(promoType)) &&
                    !TextUtils.isEmpty(storeId) -> false
            // This rule applies whatever the store id is: a linkUrl with an empty promoType gives
            // false.
            !TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(promoType) -> false
            else -> true
        }
    }

    fun isValid(): Boolean {
        return !productId.isNullOrEmpty()
    }
}
