/*
 * Holds one order as a Parcelable, filled from JSON by the shared Gson instance. The JSON comes
 * either from a stream, whose root may wrap the order under an "order" key, or from a cached
 * string. It also gives derived views: payment kinds, a status label resolved by building a string
 * resource name from the aggregate status code, the latest delivery time, and a delivery status
 * worked out once and then cached. Ad trace codes are grouped into categories, and a comparator
 * sorts traces by those categories.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.TraceData.Type
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.io.InputStream
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrder(
    var id: String? = null,
    var url: String? = null,
    var price: Double = 0.0,
    var createTime: Long = 0,
    var escrow: Escrow? = null,
    var payment: ECOrderPayment? = null,
    var shipping: ECOrderShipping? = null,
    var aggregate: ECOrderAggregate? = null,
    var buyer: ECBuyer? = null,
    var seller: ECSeller? = null,
    var listings: List<ECOrderListing> = emptyList(),
    var error: List<ECError>? = null,
    // Fields the older order screens read; each stays at its default when its JSON key is absent.
    var action: ECOrderAction? = null,
    var ratingStatus: Int = 0,
    var ratings: List<ECOrderRating>? = null,
    var adTraces: List<AdTrace>? = null,
    var payableAmount: Double? = null,
    var shippingLabelUrl: String? = null,
    var listingLogisticsInfoUrl: String? = null,
    var listingShippingNo: String? = null,
    var isWithBargain: Boolean = false
) : Parcelable {

    // Payment kinds of the older order list, by the payment type ids the current order model uses.
    val isFamiOrder: Boolean
        get() = payment?.type?.id in listOf("c2cFamilyCvs", "c2cFamilyB2CCvs")

    val isSevenOrder: Boolean
        get() = payment?.type?.id in listOf("c2cSevenCvs", "c2cSevenB2CCvs")

    val isPostCodOrder: Boolean
        get() = payment?.type?.id == "c2cPostOffice"

    /**
     * The order's status label for the buyer or seller side, from the status texts named by the
     * aggregate status code (auc_my_order_status_text_<side>_<code>); empty when there is none.
     */
    fun getStatusText(viewType: ECConstants.MY_AUCTION_VIEW_TYPE): String {
        // With no aggregate status code, the label is empty and no resource lookup happens.
        val code = aggregate?.status ?: return ""
        val context = ECSuperEnvironment.context
        val side = if (viewType == ECConstants.MY_AUCTION_VIEW_TYPE.SELLER) "seller" else "buyer"
        // getIdentifier returns 0 when no resource has that name. For example, the seller side
        // with code 3 looks up auc_my_order_status_text_seller_3.
        val resId = context.resources.getIdentifier("auc_my_order_status_text_${side}_$code", "string", context.packageName)
        return if (resId != 0) context.getString(resId) else ""
    }

    val latestDeliveredTimestamp: Long
        get() {
            // Listings with a missing or non-positive deliverTime are skipped, so the result stays
            // 0 when nothing has been delivered.
            var latest = 0L
            for (item in listings) {
                val deliverTime = item.shippingDetail?.deliverTime ?: 0L
                if (deliverTime > 0 && latest < deliverTime) {
                    latest = deliverTime
                }
            }
            return latest
        }

    // Computed from the listings on first access and cached afterwards
    @IgnoredOnParcel
    var deliveryStatus: DeliveryStatus? = null
        /**
         * Only the getter assigns this value. Because it is cached, changing listings after the
         * first read does not update it. It is also not parceled, so an unparceled order works it
         * out again.
         */
        private set
        get() {
            if (field == null) {
                field = when {
                    // Empty listings must be checked first: otherwise count == size would compare
                    // 0 with 0 and give ALL.
                    listings.isEmpty() -> {
                        DeliveryStatus.NONE
                    }
                    // For example, 3 of 3 delivered gives ALL, 0 of 3 gives NONE, and 1 of 3 gives
                    // PARTIAL.
                    listings.count { it.shippingDetail?.isDeliver == true } == listings.size -> {
                        DeliveryStatus.ALL
                    }
                    listings.none { it.shippingDetail?.isDeliver == true } -> {
                        DeliveryStatus.NONE
                    }
                    else -> {
                        DeliveryStatus.PARTIAL
                    }
                }
            }

            return field
        }

    enum class DeliveryStatus {
        NONE,
        PARTIAL,
        ALL
    }

    enum class AdTraceType(val value: String) {
        MOBILE("mobile"),
        SEARCH("search"),
        FP("fp"),
        BCST("BCST"),
        LIVE("LIVE"),
        SOCIALDD("SOCIALDD"),
        UNKNOWN("unknown")
    }

    @Keep
    @Parcelize
    data class AdTrace(
        val traceCode: String,
        val content: String
    ) : Parcelable {

        /**
         * Several trace codes share one category, and any code not listed falls to UNKNOWN.
         */
        val type: AdTraceType
            get() = when (traceCode) {
                "MBF", "MFC", "MFF" -> AdTraceType.MOBILE
                "BF", "FC", "FF", "PDSF" -> AdTraceType.SEARCH
                "HA", "HP", "MIP", "NHP", "ITP" -> AdTraceType.FP
                "BCST" -> AdTraceType.BCST
                "LIVE" -> AdTraceType.LIVE
                "SOCIALDD" -> AdTraceType.SOCIALDD
                else -> AdTraceType.UNKNOWN
            }

        companion object {
            fun of(traceCode: String): AdTrace {
                // The content is the label of the AucOrder.TraceData.Type matched by the code,
                // while the given code is kept as traceCode.
                val type = Type.of(traceCode)
                return AdTrace(traceCode, type.label)
            }

            fun from(value: String): AdTrace {
                // Here traceCode becomes the matched Type's enum name, not the value passed in.
                val type = Type.fromValue(value)
                return AdTrace(type.name, type.label)
            }

            /**
             * Sorts by the category's value string and then by traceCode. String comparison is
             * case-sensitive, so the uppercase values come first: BCST, LIVE, SOCIALDD, fp,
             * mobile, search, unknown.
             */
            val comparator: Comparator<AdTrace> = java.util.Comparator { a, b ->
                when (val typeComparison = a.type.value.compareTo(b.type.value)) {
                    0 -> a.traceCode.compareTo(b.traceCode)
                    else -> typeComparison
                }
            }
        }
    }

    companion object {
        /** An order kept as JSON (the older screens' cached form); null when it does not parse. */
        @JvmStatic
        fun parseCacheOrder(json: String?): ECOrder? =
            runCatching { AucGsonRegistry.gsonForMAPI.fromJson(json, ECOrder::class.java) }.getOrNull()

        fun from(inputStream: InputStream): ECOrder {
            val gson = AucGsonRegistry.gsonForMAPI
            // The whole stream is read into a JSON tree with Kotlin's default UTF-8 reader.
            val response = JsonParser.parseReader(JsonReader(inputStream.reader()))

            // The order is taken from the "order" object when there is one, and from the root
            // otherwise. A root that is not an object, or a null result from Gson, throws instead
            // of returning null.
            return response.asJsonObject.get("order")?.asJsonObject?.let { order ->
                gson.fromJson(order, ECOrder::class.java)!!
            } ?: gson.fromJson(response, ECOrder::class.java)!!
        }
    }
}
