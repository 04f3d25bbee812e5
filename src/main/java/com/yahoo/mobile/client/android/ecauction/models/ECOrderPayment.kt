package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * E.C. Order payment.
 * @property type payment type.
 * @property status payment status.
 */
@Keep
@Parcelize
data class ECOrderPayment(
    var type: ECType? = null,
    var status: Int? = null,
    var id: String? = null,
    var detail: ECOrderPaymentDetail? = null,
    var ticketId: String? = null,
    var rewardPointInfo: ECOrderRewardPointInfo? = null
) : Parcelable {
    companion object {
        /**
         * Value of status that marks the payment as paid; a null status never equals it.
         */
        const val PAYMENT_STATUS_PAID = 2
    }
}
