/*
 * Qualification result: Qualified reads its URL from AucEndpointManager on each access, while
 * NotQualified carries a string resource naming the reason.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager

sealed class WithdrawQualificationState {
    data object Qualified : WithdrawQualificationState() {
        val url: String
            get() = AucEndpointManager.withdrawQualificationUrl

        override fun toString(): String {
            return "Qualified"
        }
    }

    data class NotQualified(
        @StringRes val reasonStringResId: Int,
    ) : WithdrawQualificationState()
}
