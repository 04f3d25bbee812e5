/*
 * Holds one seller listing item as a Parcelable record that Gson fills from JSON, with the JSON
 * key "counting" landing in statistic and nested records for advertisements and the operations the
 * seller may perform. Only status is a var, so it can change after the item is built while every
 * other field stays fixed. Its one method picks a single image URL out of the nested images lists.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 賣場商品（結構）
 */
@Parcelize
@Keep
@StabilityInferred(parameters = 0)
data class AucSellerListingItem(
    val id: String,
    val title: String,
    var status: AucListingItemStatus,
    val type: AucListingType,
    val category: AucCategory,
    val price: AucListingItemPrice,
    val quantity: AucListingItemQuantity? = null,
    val bid: AucBid? = null,
    val isApplyShippingRule: Boolean,
    val hashtags: List<String>? = null,
    val images: List<List<AucImage>>?,
    @SerializedName("counting")
    val statistic: AucListingItemStatistic? = null,
    val listing: AucListingItemListing,
    val advertisements: List<Advertisements>? = null,
    val operations: Operations? = null,
    val maxSellingPrice: Double? = null,
    val minSellingPrice: Double? = null
) : Parcelable {
    
    /**
     * 取得商品拍賣圖片 URL
     * images 是 List<List<AucImage>>，取第一個 List 的第一個 AucImage 的 url
     */
    fun getAuctionImagesUrl(): String? {
        // Takes only the first image of the first group, so images [[a, b], [c]] yields a's url. A
        // null images list, an empty outer list or an empty first group gives null, even if a
        // later group has images.
        return images?.firstOrNull()?.firstOrNull()?.url
    }
    
    /**
     * 賣家商品廣告
     */
    @Parcelize
    @Keep
    @StabilityInferred(parameters = 1)
    data class Advertisements(
        val name: String? = null,
        val endDateTime: String? = null
    ) : Parcelable
    
    /**
     * 賣家商品操作權限
     */
    @Parcelize
    @Keep
    @StabilityInferred(parameters = 1)
    data class Operations(
        val allowToEdit: Boolean,
        val allowToClose: Boolean,
        val allowToCopy: Boolean,
        val allowToShelve: Boolean,
        val allowCancelBid: Boolean,
        val allowCancelBidRecord: Boolean,
        val allowEarlyCloseBid: Boolean,
        val allowToDelete: Boolean
    ) : Parcelable
}
