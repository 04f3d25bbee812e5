/*
 * Maps a repurchase product from Gson, keeping the raw image and price fields private behind
 * derived accessors. imageUrl prefers the URI field, getPrice chooses the displayed price, and
 * isValid requires id, title, image URL and price to be non-empty.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

data class ShpRepurchaseProduct(
    @SerializedName("ec_productid")
    val id: String?,

    @SerializedName("ec_title")
    val title: String?,

    @SerializedName("ec_image")
    private val image: String?,

    @SerializedName("ec_img_uri")
    private val imageUri: String?,

    @SerializedName("ec_price")
    private val price: String?,

    @SerializedName("ec_promotional_item")
    private val promotionalItems: List<PromotionalItem>? = null,
) {
    val imageUrl get() = if (imageUri.isNullOrEmpty()) image else imageUri

    // Lowest promotional price if it beats the regular price, otherwise the regular price
    fun getPrice(): String? = promotionalItems?.run {
        // Promo prices that fail to parse are dropped, and if none parse, the raw price string is
        // returned unchanged.
        val promotionPrice = mapNotNull { it.promoPrice?.toFloatOrNull() }.minOrNull() ?: return price
        val price = this@ShpRepurchaseProduct.price?.toFloatOrNull()
        // For example, price "100" with promo "90" yields "90.0", a reformatted float rather than
        // the raw string. A null regular price keeps the promo.
        val displayedPrice = if (price == null || promotionPrice < price) {
            promotionPrice
        } else {
            price
        }
        displayedPrice.toString()} ?: price

    val isValid get() = !id.isNullOrEmpty() &&
            !title.isNullOrEmpty() &&
            !imageUrl.isNullOrEmpty() &&
            !getPrice().isNullOrEmpty()

    data class PromotionalItem(
        @SerializedName("promo_price")
        var promoPrice: String?,
    )
}
