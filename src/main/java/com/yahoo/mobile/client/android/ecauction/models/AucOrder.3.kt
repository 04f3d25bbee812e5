package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

/**
 * This is a plain class, not a data class, so equality is by reference.
 */
@Keep
@Parcelize
@StabilityInferred(parameters = 0)
class AucOrder(
    val orderId: String,
    val totalAmount: String? = null,
    val paidAmount: String? = null,
    val shippingAmount: String? = null,
    val redeemRatio: String? = null,
    val cardCharges: String? = null,
    val receiver: Receiver,
    val invoice: Invoice? = null,
    val storeInvoice: Invoice? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val note: String? = null,
    val message: String? = null,
    val status: String,
    // 主要給賣家看，買家沒有收到這個。
    val statusDesc: String? = null,
    val subStatusTitle: String? = null,
    // 主要給賣家看，買家沒有收到這個。
    val read: Boolean? = null,
    val userPayment: String,
    val allSoldOut: Boolean? = null,
    val paymentTypes: List<PaymentType>? = null,
    val cvs: Cvs? = null,
    val train: Train? = null,
    val seller: AucSeller? = null,
    // 主要給賣家看，買家沒有收到這個。
    val itemList: List<Item>? = null,
    val user: AucUser? = null,
    val possibleFreeShippingAmount: String? = null,
    val dueDate: String? = null,
    val isCancellable: Boolean = false,
    val canCreateReturnOrRefund: Boolean = false,
    val isPayLaterOrder: Boolean? = null,
    val hasBnpl: Boolean = false,
    val applyBnplError: String? = null,
    val bnplIteration: String? = null,
    val hasReviewed: Boolean? = null,
    val reviewableProducts: ReviewableProducts? = null,
    val paytime: String? = null,
    // 主要給賣家看，買家沒有收到這個。
    val shipment: Shipment? = null,
    val invoiceCarrier: InvoiceCarrier? = null,
    val hasB4B: Boolean = false,
    val isPayLaterSellerUser: Boolean = false,
    val applyBnplStatus: String? = null,
    val appNotCurrent: Boolean = false,
    val applyBnplAction: String? = null,
    val isPrePay: Boolean = false,
    val hasPaymentConfirm: Boolean = false,
    val isShortcutOrder: Boolean = false,
    val isParentOrder: Boolean = false,
    val shipping: Shipping,
    val isNewCompleteNotifiable: Boolean? = null,
    val isPendingPayment: Boolean = false,
    val changeShipping: ChangeShipping? = null,
    val changePaymentPermissionInfo: ChangePaymentPermissionInfo? = null,
    val mbr: Mbr? = null,
    // 主要給賣家看，買家沒有收到這個。
    val mbrList: List<MbrListItem>? = null,
) : Parcelable {
    @Keep
    @Parcelize
    @StabilityInferred(parameters = 0)
    data class Receiver(
        val address: String? = null,
        val phone: String? = null,
        val name: String? = null
    ) : Parcelable

    @Keep
    @Parcelize
    @StabilityInferred(parameters = 1)
    data class Invoice(
        val taxId: String? = null,
        val title: String? = null,
        val zipcode: String? = null,
        val city: String? = null,
        val town: String? = null,
        val address: String? = null
    ) : Parcelable

    // Within Item, the name Shipping resolves to the nested Item.Shipping below, not to the type
    // of the order-level shipping.
    @Keep
    @Parcelize
    @StabilityInferred(parameters = 0)
    data class Item(
        val id: String,
        val title: String,
        val quantity: Int,
        val unitPrice: String,
        val totalPrice: String,
        val productId: String? = null,
        val modelId: String? = null,
        val specs: List<Spec>? = null,
        val type: String,
        val partNumber: AucPartNumber? = null,
        val shipping: Shipping,
        val isPresale: Boolean = false,
        val presale: AucPresale? = null,
        val snapshot: String? = null,
        val images: List<AucImage>? = null
    ) : Parcelable {
        var markToShip: Boolean = false
        /**
         * Not set by the constructor, so reading it before assignment throws
         * UninitializedPropertyAccessException. Like the other body properties, it is not written
         * to the Parcel and is not part of equals, hashCode or copy.
         */
        lateinit var statusDesc: String
        /**
         * Null productId or modelId parts are dropped rather than printed. For example, id "1"
         * with modelId "3" and no productId gives "1-3".
         */
        val sku: String
            get() = listOfNotNull(id, productId, modelId).joinToString("-")
        /**
         * Only images whose rule value starts with "crop" count, so the !! below cannot hit null.
         * The lowest value wins by string order, so "crop00" beats "crop10". Returns null when no
         * such image exists.
         */
        val bestCropImage: AucImage?
            get() = images.orEmpty().filter { image ->
                image.rule?.value?.startsWith("crop") == true
            }.minByOrNull { image ->
                image.rule!!.value!!
            }
        var inputShippingId: String? = null

        /**
         * Returns the URL of the first image with exactly this rule. Returns null when images is
         * null or nothing matches.
         */
        fun getImage(rule: AucImage.Rule = AucImage.Rule.CROP00): String? {
            return images?.find { it.rule == rule }?.url
        }

        @Parcelize
        @StabilityInferred(parameters = 0)
        data class Spec(
            val specId: String? = null,
            val title: String? = null,
            val itemId: String? = null,
            val options: List<Option>? = null,
            val countTags: Int? = null,
            val isActive: Boolean? = null
        ) : Parcelable {
            @Parcelize
            @StabilityInferred(parameters = 0)
            data class Option(
                val name: String,
                val optionId: String,
                val isSelected: Boolean? = null,
                val isAvailable: Boolean? = null,
                val isClicked: Boolean? = null
            ) : Parcelable
        }

        @Parcelize
        @StabilityInferred(parameters = 0)
        data class Shipping(
            val method: String? = null,
            val productId: String? = null,
            val presaleTooltip: String? = null,
            val isPreorderShipping: Boolean = false,
            val isSelfDelivery: Boolean = false
        ) : Parcelable
    }
}
