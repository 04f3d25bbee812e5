package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from removing or renaming these classes and their fields.
 */
@Keep
@Parcelize
data class AucOrder(
    private val shipping: Shipping
) : Parcelable {

    @Keep
    @Parcelize
    data class Shipping(
        val status: String,
        val type: String,
        val deliverDateTime: String? = null,
        val note: String? = null,
        private val detail: Detail? = null
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Detail(
            val status: String?,
            val type: String?,
            val receiver: Receiver?,
            private val sender: Sender?,
            val deliver: Deliver?,
            val rechoose: Rechoose?,
            val shippingFee: ShippingFee?
        ) : Parcelable {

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

            @Keep
            @Parcelize
            data class ShippingFee(
                val actual: Int?,
                val paid: Int?
            ) : Parcelable
        }
    }

    @Keep
    @Parcelize
    data class TraceData(
        val ads: List<String>? = null
    ) : Parcelable {

        /**
         * Each entry pairs a display label with the value string that fromValue matches.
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
            /**
             * Fallback returned by both lookups when nothing matches.
             */
            UNKNOWN("", "");

            companion object {
                fun fromValue(value: String): Type {
                    // Matches the value string, not the constant name. An unrecognised value
                    // yields UNKNOWN instead of throwing, e.g. "live" gives LIVE.
                    return entries.firstOrNull { it.value == value } ?: UNKNOWN
                }

                fun of(type: String): Type {
                    // Matches the constant name case-sensitively, so "MFC" gives MFC but "mfc" or
                    // "mobileSearchResult" gives UNKNOWN. Unlike valueOf it never throws.
                    return entries.firstOrNull { it.name == type } ?: UNKNOWN
                }
            }
        }
    }
}
