/*
 * Parcelable flash sale holding a replaceable event title, a start time in epoch seconds and a
 * product list that defaults to empty.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FlashSale(
    var eventTitle: EventTitle = EventTitle(),
    val startedEpochSeconds: Long,
    val products: List<FlashSaleProduct> = emptyList()
) : Parcelable {
    /**
     * The subtitle defaults to an empty string but may still be set to null.
     */
    @Keep
    @Parcelize
    data class EventTitle(
        val title: String = "",
        val subtitle: String? = ""
    ) : Parcelable {
        companion object {
            const val EXTRA_EVENT_TITLE = "auc_flash_sale_event_title"
        }
    }
}
