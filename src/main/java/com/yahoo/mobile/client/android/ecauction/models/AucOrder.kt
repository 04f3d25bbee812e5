/*
 * Models one auction order as a Parcelable data class whose nested types mirror the JSON that Gson
 * reads through the SerializedName keys, with seller, buyer, price, payment, shipping, promotions,
 * cancellation, receiver, invoice, trace data and per-item details. Computed getters on the order
 * scan its items to derive the overall delivery state, the most recent delivery time, the latest
 * tracked item and the first tracking link. They also filter coupons by type and choose a rating
 * action. Each Item also holds three mutable UI fields that are not parceled. Enums turn JSON
 * strings into constants carrying string resource ids or display text.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.core.R
import java.math.BigDecimal
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.threeten.bp.Instant

/**
 * Root of the model; the items list defaults to empty, and that case must be avoided before
 * reading itemsDeliveryStatus, which throws on it.
 */
@Keep
@Parcelize
data class AucOrder(
    val orderId: String,
    val url: String,
    val createDateTime: String,
    val status: AucOrderStatus?,
    val seller: AucSeller,
    val buyer: AucBuyer,
    val price: Price,
    val payment: Payment,
    val shipping: Shipping,
    val promotions: Promotions? = null,
    val escrow: Escrow? = null,
    val sellerRemark: SellerRemark? = null,
    val ratingStatus: String? = null,
    val operation: Operation,
    val cancel: Cancel? = null,
    val receiver: Receiver? = null,
    val invoice: Invoice? = null,
    val traceData: TraceData? = null,
    val items: List<Item> = emptyList(),
    val buyerReward: BuyerReward? = null
) : Parcelable {

    /**
     * Recomputed on every read from the items' isDelivered flags; for example 3 items with 1
     * delivered give PARTIAL, 3 of 3 give ALL and 0 of 3 give NONE.
     */
    val itemsDeliveryStatus: ItemsDeliveryStatus get() = with (items) {
        // The throw is required because for an empty list 0 delivered equals size 0, so the ALL
        // branch would otherwise report an order with no items as fully delivered.
        if (isEmpty()) throw IllegalStateException("order #$orderId contains no items!")

        val deliveredItems = filter { it.shipping.isDelivered }
        when {
            deliveredItems.size == size -> ItemsDeliveryStatus.ALL
            deliveredItems.isEmpty() -> ItemsDeliveryStatus.NONE
            else -> ItemsDeliveryStatus.PARTIAL
        }
    }

    /**
     * Takes delivered items, skips null or empty deliverDateTime strings and parses the rest with
     * Instant.parse, which throws on text that is not an ISO-8601 instant. It keeps the greatest
     * epoch second, and an exact tie keeps the earlier item. The result is null when nothing
     * remains.
     */
    val latestItemDeliveredInstant: Instant? get() = items.asSequence()
        .filter { it.shipping.isDelivered }
        .mapNotNull { item -> item.shipping.deliverDateTime?.takeIf { it.isNotEmpty() }?.let(Instant::parse) }
        .toList()
        .maxByOrNull(Instant::getEpochSecond)

    /**
     * Picks among delivered items with a non-empty shippingId the one with the latest delivery
     * second; an undated item ranks as Long.MIN_VALUE, so an item dated at any instant beats it,
     * and if all are undated the first in list order is returned.
     */
    val latestItemWithShippingId: Item? get() = items.asSequence()
        .filter { it.shipping.isDelivered }
        .filterNot { it.shipping.shippingId.isNullOrEmpty() }
        .toList()
        .maxByOrNull { item ->
            item.shipping.deliverDateTime?.takeIf { it.isNotEmpty() }?.let { Instant.parse(it).epochSecond } ?: Long.MIN_VALUE
        }

    /**
     * Follows list order and stops at the first match, so with item URLs null, "a" and "b" the
     * result is "a"; an empty string counts as non-null and would be returned.
     */
    val metroExpressTrackingUrl: String? get() {
        // use the first non-null tracking URL among the items
        return items.asSequence()
            .mapNotNull { it.shipping.trackingUrl }
            .firstOrNull()
    }

    /**
     * Matches each coupon's raw type string against the PAYMENT value, giving an empty list when
     * promotions or its coupons list is null.
     */
    val paymentPromotions: List<Promotions.Coupon> get() = promotions?.coupons
        ?.filter { it.type == PromotionCouponType.PAYMENT.value } ?: emptyList()

    /**
     * Same filter as paymentPromotions but for the SHIPMENT type; a coupon matching neither value
     * appears in neither list.
     */
    val shipmentPromotions: List<Promotions.Coupon> get() = promotions?.coupons
        ?.filter { it.type == PromotionCouponType.SHIPMENT.value } ?: emptyList()

    /**
     * Chooses the rating action from the operation flag and how many ratings exist; for example
     * allowed with 2 gives MODIFY, allowed with 3 gives VIEW_ONLY, and not allowed with 0 gives
     * null.
     */
    fun getRatingOption(ratingCounts: Int): OrderRatingOption? = when (operation.allowToRate) {
        true -> when (ratingCounts) {
            // Only an exact 0 creates; a negative count falls through to VIEW_ONLY in this branch.
            0 -> OrderRatingOption.CREATE
            in 1..2 -> OrderRatingOption.MODIFY
            else -> OrderRatingOption.VIEW_ONLY
        }
        // Without permission a past rating can still be viewed, while zero or a negative count
        // offers no option at all.
        false -> when {
            ratingCounts > 0 -> OrderRatingOption.VIEW_ONLY
            else -> null
        }
    }

    /**
     * Estimated and actual reward points, both kept as strings.
     */
    @Keep
    @Parcelize
    data class BuyerReward(
        val estimatedPoint: String? = null,
        val actuallyPoint: String? = null,
    ) : Parcelable

    /**
     * Cancellation record; source and reason are enums read from the lower camel case keys below.
     */
    @Keep
    @Parcelize
    data class Cancel(
        val dateTime: String? = null,
        val source: Source? = null,
        val reason: Reason? = null,
        val detail: String? = null,
    ) : Parcelable {
        @Keep
        enum class Source {
            @SerializedName("buyer")
            Buyer,

            @SerializedName("seller")
            Seller,

            @SerializedName("system")
            System
        }

        /**
         * Each reason carries fixed Traditional Chinese display text in detail, separate from its
         * JSON key.
         */
        @Keep
        enum class Reason(val detail: String) {
            @SerializedName("sellerStockOut")
            SellerStockOut("商品缺貨"),

            @SerializedName("buyerToldSellerToWaive")
            BuyerToldSellerToWaive("買家放棄購買"),

            @SerializedName("buyerWaived")
            BuyerWaived("買家放棄取消"),

            @SerializedName("buyerCreateAnotherOrder")
            BuyerCreateAnotherOrder("取消再重訂"),

            @SerializedName("buyerNeedsMoreItems")
            BuyerNeedsMoreItems("想加購或合併結帳"),

            @SerializedName("buyerThinksTooExpensive")
            BuyerThinksTooExpensive("商品價格比較貴"),

            @SerializedName("buyerWaitForALongTime")
            BuyerWaitForALongTime("等太久不想等"),

            @SerializedName("sellerWantsMeToCancel")
            SellerWantsMeToCancel("賣家要求我取消"),

            @SerializedName("buyerRegret")
            BuyerRegret("不想買了"),

            @SerializedName("sysPaidOverdue")
            SysPaidOverdue("逾期未付款"),

            @SerializedName("sysYccCheckFailed")
            SysYccCheckFailed("信用卡付款失敗"),

            @SerializedName("sysLogisticCheckFailed")
            SysLogisticCheckFailed("物流驗收失敗"),

            @SerializedName("sysSubmitRollback")
            SysSubmitRollback("結帳異常"),

            @SerializedName("other")
            Other("其他"),
        }
    }

    /**
     * Escrow filter and status ids plus a date, all kept as strings.
     */
    @Keep
    @Parcelize
    data class Escrow(
        val filterId: String? = null,
        val statusId: String? = null,
        val dateTime: String? = null,
    ) : Parcelable

    /**
     * One line item of the order. Its shipping drives the order's delivery getters. The three var
     * fields are declared in the body, so they are left out of equals, hashCode, copy and
     * parceling, and they reset to defaults after unparceling.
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
        val imageList: List<AucImage>? = null,
        val quantity: Int = 0
    ) : Parcelable {

        /** The item's status text on the order screens; set by updateStatusDescOfItems. */
        @IgnoredOnParcel
        var statusDesc: String? = null

        /** Whether the item is picked for shipping on the order action screen. */
        @IgnoredOnParcel
        var markToShip: Boolean = false

        /** The shipping id typed for the item on the order action screen. */
        @IgnoredOnParcel
        var inputShippingId: String? = null

        /**
         * A name and value pair describing one item specification.
         */
        @Keep
        @StabilityInferred(parameters = 1)
        @Parcelize
        data class Spec(
            val name: String,
            val value: String
        ) : Parcelable

        /**
         * Per-item delivery data; deliverDateTime, when non-empty, must be ISO-8601 instant text
         * because the order's getters pass it to Instant.parse.
         */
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
     * Permission flags for order actions, each defaulting to false in the constructor; allowToRate
     * decides the branch in getRatingOption.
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
     * Payment record; status, type, billId and paidAmount are required, while the payable amount,
     * reward points and detail may be absent.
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
    ) : Parcelable {
        /**
         * Payment-channel specifics such as account, fee, installment and pay or due times, all
         * optional.
         */
        @Keep
        @Parcelize
        @StabilityInferred(parameters = 1)
        data class Detail(
            val code: String? = null,
            val name: String? = null,
            val account: String? = null,
            val psn: String? = null,
            val fee: Int? = null,
            val cashBalance: Int? = null,
            val installment: String? = null,
            val installmentAmount: Int? = null,
            val payDateTime: String? = null,
            val dueDateTime: String? = null,
        ) : Parcelable

        /**
         * Reward points used on and rebated from the payment.
         */
        @Keep
        @Parcelize
        @StabilityInferred(parameters = 1)
        data class RewardPoints(
            val used: Int? = null,
            val rebate: Int? = null
        ) : Parcelable

        /**
         * Each payment status maps a JSON key to the string resource shown for it.
         */
        @Keep
        enum class Status(val textResId: Int) {
            @SerializedName("notPay") NotPay(R.string.auc_my_order_payment_status_not_paid),
            @SerializedName("paying") Paying(R.string.auc_my_order_payment_status_on_going),
            @SerializedName("paid") Paid(R.string.auc_my_order_payment_status_paid),
            @SerializedName("payExpired") PayExpired(R.string.auc_my_order_payment_status_expired),
            @SerializedName("canceled") Canceled(R.string.auc_my_order_payment_status_cancelled),
            @SerializedName("receivedPaying") ReceivedPaying(R.string.auc_my_order_payment_status_not_entered_account),
            @SerializedName("overPayment") OverPayment(R.string.auc_my_order_payment_status_over_payment),
            @SerializedName("underPayment") UnderPayment(R.string.auc_my_order_payment_status_under_payment),
            @SerializedName("refund") Refund(R.string.auc_my_order_payment_status_refund),
            @SerializedName("supplement") Supplement(R.string.auc_my_order_payment_status_supplement),
            /**
             * The last constant keeps its annotation on its own line, and the semicolon closes the
             * entry list.
             */
            @SerializedName("refundAndSupplement")
            RefundAndSupplement(R.string.auc_my_order_payment_status_refund_and_supplement);
        }

        /**
         * Each payment method maps a JSON key to the string resource naming it.
         */
        @Keep
        enum class Type(val textResId: Int) {
            @SerializedName("c2cWebAtm")
            C2cWebAtm(R.string.auc_my_order_payment_type_c2c_web_atm),

            @SerializedName("c2cAtm")
            C2cAtm(R.string.auc_my_order_payment_type_c2c_atm),

            @SerializedName("c2cA2a")
            C2cA2a(R.string.auc_my_order_payment_type_c2c_a2a),

            @SerializedName("c2cCreditCard")
            C2cCreditCard(R.string.auc_my_order_payment_type_c2c_credit_card),

            @SerializedName("c2cFamiport")
            C2cFamiport(R.string.auc_my_order_payment_type_c2c_famiport),

            @SerializedName("c2cFamilyCvs")
            C2cFamilyCvs(R.string.auc_my_order_payment_type_c2c_family_cvs),

            @SerializedName("c2cFamilyB2CCvs")
            C2cFamilyB2CCvs(R.string.auc_my_order_payment_type_c2c_family_b2c_cvs),

            @SerializedName("c2cSevenCvs")
            C2cSevenCvs(R.string.auc_my_order_payment_type_c2c_seven_cvs),

            @SerializedName("c2cSevenB2CCvs")
            C2cSevenB2CCvs(R.string.auc_my_order_payment_type_c2c_seven_b2c_cvs),

            @SerializedName("c2cHilifeCvs")
            C2cHilifeCvs(R.string.auc_my_order_payment_type_c2c_hilife_cvs),

            @SerializedName("c2cHilifeB2CCvs")
            C2cHilifeB2CCvs(R.string.auc_my_order_payment_type_hilife_c2c_b2c_cvs),

            @SerializedName("c2cPostOffice")
            C2cPostOffice(R.string.auc_my_order_payment_type_c2c_post_office);
        }
    }

    /**
     * Order price breakdown; orderAmount and itemAmount are strings while fee parts are Doubles,
     * and fvf has no default, so callers must pass it even when null.
     */
    @Keep
    @Parcelize
    data class Price(
        val orderAmount: String,

        val itemAmount: String? = null,

        val shippingFee: ShippingFee? = null,

        val fvf: Fvf?
    ) : Parcelable {

        /**
         * Three fee amounts, each a required Double.
         */
        @Keep
        @Parcelize
        data class Fvf(
            val listingsFee: Double,

            val shippingFee: Double,

            val paymentFee: Double
        ) : Parcelable

        /**
         * Shipping fee with origin, discount and final amounts, plus isChanged and changedFee for
         * an adjusted fee.
         */
        @Keep
        @Parcelize
        data class ShippingFee(

            val `final`: Double,

            val origin: Double,

            val discount: Double,

            val isChanged: Boolean,

            val changedFee: Double
        ) : Parcelable
    }

    /**
     * Store and coupon discounts; coupons feed paymentPromotions and shipmentPromotions on the
     * order.
     */
    @Keep
    @Parcelize
    data class Promotions(
        val stores: List<Stores>? = null,

        val coupons: List<Coupon>? = null
    ) : Parcelable {

        /**
         * Type is the raw string those getters compare against the coupon type values.
         */
        @Keep
        @Parcelize
        data class Coupon(
            val code: String,

            val discount: Int,

            val type: String
        ) : Parcelable

        /**
         * A store-level discount with its type string.
         */
        @Keep
        @Parcelize
        data class Stores(
            val type: String,

            val discount: Int
        ) : Parcelable
    }

    /**
     * Recipient contact and address, with pickup store name and id for store pickup.
     */
    @Keep
    @Parcelize
    data class Receiver(
        val name: String? = null,
        val country: String? = null,
        val zipcode: String? = null,
        val city: String? = null,
        val town: String? = null,
        val address: String? = null,
        val mobile: String? = null,
        val telephone: String? = null,
        /** 取貨門市的名稱 */
        val pickupStoreName: String? = null,
        /** 取貨門市代碼 */
        val pickupStoreId: String? = null
    ) : Parcelable {
        /**
         * Joins zipcode, city, town and address in that order with no separators, skipping nulls;
         * for example "100", "A", null, "C" give "100AC", and all null give an empty string.
         */
        fun getFullAddress(): String = buildString {
            zipcode?.let {
                append(it)
            }
            city?.let {
                append(it)
            }
            town?.let {
                append(it)
            }
            address?.let {
                append(it)
            }
        }
    }

    /**
     * Seller's flag and memo with the memo time, all optional strings.
     */
    @Keep
    @Parcelize
    data class SellerRemark (
        val flag: String? = null,
        val memo: String? = null,
        val memoDateTime: String? = null
    ) : Parcelable

    /**
     * Order-level shipping, separate from Item.Shipping; status and type are plain strings, not
     * enums.
     */
    @Keep
    @Parcelize
    data class Shipping(
        val status: String,
        val type: String,
        val deliverDateTime: String? = null,
        val note: String? = null,
        val detail: Detail? = null
    ) : Parcelable {
        /**
         * Extra shipping data grouped into receiver, sender, deliver, rechoose and fee parts.
         */
        @Keep
        @Parcelize
        data class Detail(
            val buyerRemark: String? = null,
            // 客服電話號碼
            val customerCarePhone: String? = null,

            val receiver: Receiver? = null,
            val sender: Sender? = null,
            val deliver: Deliver? = null,
            val rechoose: Rechoose? = null,

            val shippingFee: ShippingFee? = null
        ) : Parcelable {
            /**
             * Inside Detail this nested Receiver shadows AucOrder.Receiver, so the receiver field
             * above has this one-field type.
             */
            @Keep
            @Parcelize
            data class Receiver(
                val expectShipTimeRange: String? = null
            ) : Parcelable

            /**
             * Delivery tracking data; duration is a Long, and the remaining values are strings.
             */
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

            /**
             * Status, deadline and link for choosing the shipping again.
             */
            @Keep
            @Parcelize
            data class Rechoose(
                val status: String? = null,
                val dueDateTime: String? = null,
                val url: String? = null
            ) : Parcelable

            /**
             * Sender's ship time, return details and print links for delivery and postage forms.
             */
            @Keep
            @Parcelize
            data class Sender(
                val expectShipTime: String? = null,
                val address: String? = null,
                val contactPhone: String? = null,
                val sellerMobileLast3: String? = null,
                val returnDueDateTime: String? = null,
                val returnStoreName: String? = null,
                val printDeliveryUrl: String? = null,
                val printPostageUrl: String? = null
            ) : Parcelable

            /**
             * Actual and paid shipping fee; both are nullable but have no defaults, so both must
             * be passed.
             */
            @Keep
            @Parcelize
            data class ShippingFee(
                val actual: Int?,
                val paid: Int?
            ) : Parcelable
        }
    }

    /**
     * Holds ad trace strings; the nested Type enum converts such strings into ad placement
     * constants.
     */
    @Keep
    @Parcelize
    data class TraceData(
        val ads: List<String>? = null
    ) : Parcelable {

        /**
         * Each ad placement has a Chinese display label and a camel case value; UNKNOWN is the
         * fallback for unmatched input.
         */
        enum class Type(
            val label: String,
            val value: String
        ) {
            MFC("行動搜尋優先", "mobileSearchResult"),
            MFF("行動搜尋超優先", "mobilePrioritySearchResult"),
            MBF("行動出色", "mobileBackground"),
            PDSF("搜尋傳送門", "powerDoorSearchResult"),
            FC("搜尋優先", "searchResult"),
            BF("出色標題", "background"),
            FF("搜尋超優先", "prioritySearchResult"),
            MIP("行動任意門", "mobileItemAdvertising"),
            NHP("首頁熱銷", "homepageHotSale"),
            HA("首頁有料", "homepageAdvertising"),
            HP("首頁搶鮮", "homepagePromotion"),
            ITP("賣場任意門", "itemAdvertising"),
            BCST("粉絲通", "broadcast"),
            LIVE("直播", "live"),
            SPP("搜尋威力卡", "searchPowerPost"),
            UNKNOWN("", "");

            companion object {
                /**
                 * Scans entries in declaration order comparing value, so "live" gives LIVE and an
                 * unlisted value gives UNKNOWN.
                 */
                fun fromValue(value: String): Type {
                    return entries.firstOrNull { it.value == value } ?: UNKNOWN
                }

                /**
                 * Compares the constant name exactly and case-sensitively, so "LIVE" gives LIVE
                 * but "live" gives UNKNOWN.
                 */
                fun of(type: String): Type {
                    return entries.firstOrNull { it.name == type } ?: UNKNOWN
                }
            }
        }
    }

    /**
     * Invoice tax id, title and mailing address, all optional.
     */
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
}
