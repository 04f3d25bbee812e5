/*
 * Holds the fields of an order message and checks the required ones, logging an error through
 * TDSLog when the check fails.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.TDSLog

data class TDSOrderMessageExtra(
    val statusIconRes: Int? = null,
    val status: String? = "",
    val id: String? = "",
    val createTimestamp: Long? = null,
    val price: String? = "",
    val listingImage: List<String>? = null,
    val property: String? = null,
    val orderDetailUrl: String? = null,
    @Transient var orderExtraData: Any? = null) {

    internal fun isValid(): Boolean {
        // Status, id and price must be non-empty and createTimestamp non-null; the other fields
        // are not checked.
        val valid = !(status.isNullOrEmpty() || id.isNullOrEmpty() || createTimestamp == null || price.isNullOrEmpty())
        if (!valid) {
            TDSLog.e(TAG, "isValid(): $valid")
        }
        return valid
    }

    companion object {
        private val TAG = TDSOrderMessageExtra::class.java.simpleName
    }
}
