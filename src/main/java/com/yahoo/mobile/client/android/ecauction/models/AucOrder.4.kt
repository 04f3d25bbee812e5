package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 0)
data class AucOrder(
    val isTaxableOrder: Boolean = false,
    val category: Category? = null,
    val items: List<Item> = listOf(),
    val taken: Taken? = null,
    val payment: Payment? = null,
    val shipping: Shipping,
    val review: Review,
    val confirmationReview: ConfirmationReview? = null,
    val operation: Operation,
    val note: String? = null,
    val masterNote: String? = null,
    val status: AucOrderStatus?
) : Parcelable {

    /**
     * Inside Item, the unqualified Shipping resolves to the nested Item.Shipping rather than the
     * order-level Shipping type, so each item carries its own delivery state.
     */
    @Keep
    @Parcelize
    @StabilityInferred(parameters = 0)
    data class Item(
        val platform: String,
        val platformItemId: String? = null,
        val platformStoreId: Int,
        val category: String? = null,
        val title: String? = null,
        val priceStr: String,
        val condition: String? = null,
        val specifications: List<Spec>? = null,
        val location: String? = null,
        val partNumber: AucPartNumber? = null,
        val shipping: Shipping,
        val hatBuy: Boolean = false,
        val presale: AucPresale? = null,
        val sku: String,
        val imageList: List<AucImage>? = null
    ) : Parcelable {

        @Keep
        @StabilityInferred(parameters = 1)
        @Parcelize
        data class Spec(
            val name: String,
            val value: String
        ) : Parcelable

        @Keep
        @StabilityInferred(parameters = 1)
        @Parcelize
        data class Shipping(
            val method: String?,
            val isDelivered: Boolean,
            val shippingId: String? = null,
            val trackingUrl: String? = null,
            val deliverDateTime: String? = null
        ) : Parcelable
    }

    /**
     * Every permission defaults to false, so an action stays unavailable unless its flag is
     * explicitly set to true.
     */
    @Keep
    @Parcelize
    @StabilityInferred(parameters = 1)
    data class Operation(
        val allowToExecuteShipment: Boolean = false,
        val allowToPrintPackingList: Boolean = false,
        val allowToApplyBackCargo: Boolean = false,
        val allowToDoRefundOrSupplement: Boolean = false,
        val allowToCancelOrder: Boolean = false,
        val allowToRate: Boolean = false
    ) : Parcelable

    /**
     * payableAmount may be null while paidAmount is always present.
     */
    @Keep
    @Parcelize
    @StabilityInferred(parameters = 1)
    data class Payment(
        val status: Status,
        val type: Type,
        val billId: String,
        val paidDateTime: String? = null,
        val payableAmount: Double? = null,
        val paidAmount: Double,
        val rewardPoints: RewardPoints? = null,
        val detail: Detail? = null
    ) : Parcelable
}
