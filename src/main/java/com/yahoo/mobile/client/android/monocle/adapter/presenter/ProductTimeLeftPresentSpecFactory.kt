/*
 * Decides whether and how a product row shows its remaining auction time. Only the Auction
 * property computes anything; every other property gets the default spec, which hides the time.
 * The current time comes in as a parameter that defaults to the wall clock, so passing a fixed
 * value gives repeatable results.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.isTimeLeftAsc
import java.util.concurrent.TimeUnit

class ProductTimeLeftPresentSpecFactory(
    private val property: MNCAppProperty
) {

    fun create(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        now: Long = System.currentTimeMillis()
    ): ProductTimeLeftPresentSpec {
        return when (property) {
            MNCAppProperty.Auction -> AuctionSpecFactory(conditionData, product).create(now)
            else -> ProductTimeLeftPresentSpec()
        }
    }

    class AuctionSpecFactory(
        private val conditionData: MNCSearchConditionData,
        private val product: MNCProduct
    ) {

        fun create(now: Long): ProductTimeLeftPresentSpec {
            // Non-bid items, and items whose end time is zero, have no time to show.
            if ((product.isBid() || product.isV3Bid()).not() || product.endTime == 0L) {
                return ProductTimeLeftPresentSpec()
            }

            // endTime is in seconds and now is in milliseconds; for example, endTime 1000 with now
            // 400000 gives 600000 ms, and an end time already passed gives a negative value.
            val remainTime = TimeUnit.SECONDS.toMillis(product.endTime) - now
            // The countdown is enabled only when results are sorted by ascending time left and
            // under one day (86400000 ms) remains; otherwise the time is shown without a
            // countdown.
            return if (conditionData.isTimeLeftAsc && remainTime < TimeUnit.DAYS.toMillis(1)) {
                ProductTimeLeftPresentSpec(
                    showTimeLeft = true,
                    enableCountDown = true,
                    remainTime = remainTime
                )
            } else {
                ProductTimeLeftPresentSpec(
                    showTimeLeft = true,
                    enableCountDown = false,
                    remainTime = remainTime
                )
            }
        }
    }
}
