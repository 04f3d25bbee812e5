package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from removing or renaming the class and fields that Gson fills by
 * reflection.
 */
@Keep
@Parcelize
data class AucOrder(
    @SerializedName("order_id")
    val orderID: String,
    @SerializedName("item_id")
    val itemID: String,
    @SerializedName("store")
    val storeID: String,
    @SerializedName("status")
    val status: AucOrderStatus?,
    @SerializedName("seller")
    private val seller: AucSeller,
    @SerializedName("buyer")
    val buyer: AucBuyer,
    @SerializedName("price")
    val price: Price,
    @SerializedName("payment")
    val payment: Payment,
    @SerializedName("shipping")
    val shipping: Shipping,
    @SerializedName("promotions")
    val promotions: Promotions?,
    @SerializedName("escrow")
    val escrow: Escrow?,
    @SerializedName("seller_remark")
    val sellerRemark: SellerRemark?,
    @SerializedName("note")
    val note: String?,
    @SerializedName("operation")
    val operation: Operation,
    @SerializedName("cancel")
    val cancel: Cancel?,
    @SerializedName("receiver")
    val receiver: Receiver?,
    @SerializedName("invoice")
    val invoice: Invoice?,
    @SerializedName("trace_data")
    val traceData: TraceData?,
    @SerializedName("items")
    val items: List<Item>,
    @SerializedName("buyer_reward")
    val buyerReward: BuyerReward?
) : Parcelable {

    // Top sellers are wrapped so the UI can treat them specially.
    fun getSeller(): AucUser {
        // Top sellers get the inverse of their chatable flag as the second argument. Everyone else
        // gets the raw seller, which is why the field stays private.
        return if (hasTopUser()) AucTopUser(seller, !seller.chatable) else seller
    }

    // True when any item belongs to one of the dream-shop brands.
    @IgnoredOnParcel
    val hasDreamShopBrand: Boolean = run {
        items.map { it.dreamShopBrand }.any {
            // Any brand not listed here counts as false.
            when (it) {
                AucOrderDreamShopBrand.THEBODYSHOP,
                AucOrderDreamShopBrand.GOS01,
                AucOrderDreamShopBrand.GOS02 -> true
                else -> false
            }
        }
    }

    fun hasTopUser(): Boolean {
        return seller.isTopUser
    }
}
