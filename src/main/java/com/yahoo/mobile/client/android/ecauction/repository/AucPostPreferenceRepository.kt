/*
 * Reads stored delivery, location and payment choices from PreferenceUtils so a posting can be
 * prefilled, and rejects a stored payment choice it does not recognise.
 */
package com.yahoo.mobile.client.android.ecauction.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

@StabilityInferred(parameters = 1)
class AucPostPreferenceRepository {
    val preferredDeliveryPickerItemIfAny: ECDeliveryPickerItem?
        get() {
            val history = PreferenceUtils.postDeliveryHistory
            return history?.let {
                // Marks the stored delivery item available on the object PreferenceUtils returned,
                // before handing it out.
                it.isAvailable = true
                it
            }
        }

    val preferredLocationIfAny: LocationType?
        get() = PreferenceUtils.postLocationHistory

    val preferredPaymentPickerItemIfAny: ECPaymentPickerItem?
        get() = PreferenceUtils.postPaymentHistory?.takeIf { isPaymentHistoryCorrect(it) }

    private fun isPaymentHistoryCorrect(item: ECPaymentPickerItem): Boolean {
        val payments = item.availablePayment
        // A missing or empty payment list is rejected without touching the stored history.
        if (payments.isNullOrEmpty()) return false
        // If even one payment is absent from ECConstants.ALL_PAYMENTS, the entry is rejected.
        // Reading the property then also clears the stored payment history.
        return if (payments.any { !ECConstants.ALL_PAYMENTS.contains(it) }) {
            PreferenceUtils.clearPostPaymentHistory()
            false
        } else {
            true
        }
    }
}
