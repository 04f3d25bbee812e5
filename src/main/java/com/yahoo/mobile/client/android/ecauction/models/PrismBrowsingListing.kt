/*
 * A parcelable model of one browsed listing with optional extra data; it derives the price text to
 * display from its three price fields and the option items in that extra data.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PrismBrowsingListing(
    val extra: Extra? = null,
    val id: String? = null,
    val imageUrl: String? = null,
    val currentPrice: Double? = null,
    val minPrice: Double? = null,
    val maxPrice: Double? = null,
    val seller: String? = null,
    val title: String? = null,
    val url: String? = null
) : Parcelable {

    @Keep
    @Parcelize
    data class Extra(
        val browsingTimestamp: String? = null,
        var likeCount: Int? = null,
        val ecOptions: List<ECOption>? = null,
        val endTime: String? = null
    ) : Parcelable

    /**
     * Call-for-price text is used only when both the used-car and call-for-price options are
     * present. Otherwise, min 100 and max 300 give the range text, while a zero or null bound
     * falls back to the current price.
     */
    val formattedPriceDesc: String?
        get() = if (isUsedCarListing && isCallForPrice) {
            R.string.auc_product_item_call_for_price.string()
        } else {
            if (minPrice != null && minPrice > 0.0 && maxPrice != null && maxPrice > 0.0) {
                R.string.auc_product_item_multi_price_range.string(
                    minPrice.price().orEmpty(),
                    maxPrice.price().orEmpty()
                )
            } else {
                currentPrice.price()
            }
        }

    /**
     * Both flags are false when extra or its option list is null, because the null result does not
     * equal true.
     */
    private val isCallForPrice: Boolean
        get() = extra?.ecOptions?.any { it.item == "is_call_for_price" } == true

    private val isUsedCarListing: Boolean
        get() = extra?.ecOptions?.any { it.item == "is_used_car" } == true
}
