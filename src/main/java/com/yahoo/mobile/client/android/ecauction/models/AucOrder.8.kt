package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

@Keep
@Parcelize
@ConsistentCopyVisibility
data class AucOrder internal constructor(
    val code: String,
    private val wbuyCode: String,
    private val wSellerCode: String,
    val title: String,
    val url: String,
    val totalAmount: BigDecimal,
    val payType: String,
    private val status: AucOrderStatus? = null,
    val transferDueDateTime: String? = null,
    val store: String? = null,
    val creatorName: String? = null,
    val createdAt: String? = null,
    val quantity: Int? = null,
    val storeLogo: String? = null,
    val creditCard: CreditCard? = null,
    val atm: BankInfo? = null,
    val shipping: Shipping? = null,
    val invoice: Invoice? = null,
    val buyNow: Boolean? = null,
    val readable: Boolean? = null,
    val insurance: Boolean? = null,
    val consolidated: AucOrder? = null,
    val cancelDueDate: String? = null,
    val consolidatedOrders: List<OrderConsolidate>? = null,
    val receiver: Receiver? = null,
    val description: String? = null
) : Parcelable {
    /**
     * The private status still goes into the parcel and counts in equals, but callers cannot read
     * it directly.
     */
    @Keep
    @Parcelize
    data class Shipping(
        private val status: String,
        val type: String,
        val deliverDateTime: String? = null,
        val note: String? = null,
        val detail: Detail? = null
    ) : Parcelable {
        @Keep
        @Parcelize
        data class Detail(
            val buyerRemark: String? = null,
            val customerCarePhone: String? = null,
            val receiver: Receiver? = null,
            val sender: Sender? = null,
            val deliver: Deliver? = null,
            val rechoose: Rechoose? = null,
            val shippingFee: ShippingFee? = null
        ) : Parcelable {
            /**
             * Inside Detail, the name Receiver refers to this nested class, not the one
             * AucOrder.receiver uses.
             */
            @Keep
            @Parcelize
            data class Receiver(
                val expectShipTimeRange: String? = null
            ) : Parcelable

            @Keep
            @Parcelize
            data class Deliver(
                val shippingId: String? = null,
                val arrivalDateTime: String? = null,
                val expectedArrivalDateTime: String? = null,
                val duration: Long? = null,
                val applyDateTime: String? = null,
                val pickupNo: String? = null,
                val pickupDueDateTime: String? = null
            ) : Parcelable

            @Keep
            @Parcelize
            data class Rechoose(
                val status: String? = null,
                val dueDateTime: String? = null,
                val url: String? = null
            ) : Parcelable
        }
    }
}
