package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Keep stops shrinking from renaming or removing this class, so field names stay as they are for
 * serialization. Parcelize generates the Parcelable code.
 */
@Keep
@Parcelize
data class AucOrder(
    val status: AucOrderStatus?,
    val receiver: Receiver?
) : Parcelable {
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
         * Joins zipcode, city, town and address in that order with no separators, skipping null
         * parts. For example "100", "X", "Y", "Z" gives "100XYZ", and all null gives "".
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

    @Keep
    @Parcelize
    data class SellerRemark (
        val flag: String? = null,
        val memo: String? = null,
        val memoDateTime: String? = null
    ) : Parcelable

    /**
     * Unlike the other fields, status and type are required and cannot be null.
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
        ) : Parcelable
    }
}
