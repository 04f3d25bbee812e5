/*
 * Works out when a listing is published and the window an auto-publishing instant must fall in.
 * The publish time is the listing's auto-on time parsed to an Instant, or the current minute when
 * there is none.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import org.threeten.bp.Duration
import org.threeten.bp.Instant

object PublishInstantUtil {
    val minDurationOffset: Duration = Duration.ofMinutes(10)
    private val maxDurationOffset = Duration.ofDays(30)

    fun calculateInstantForPublishing(
        postDataUiModel: AucPostDataUiModel,
        now: Instant = AucInstantUtil.getInstantNowTruncatedToMinutes(),
    ): Instant {
        return postDataUiModel.listing?.autoOnDateTime
            .run(AucInstantUtil::getInstantOrNull)
            ?: now
    }

    fun getAutoPublishingInstantValidRange(): Pair<Instant, Instant> {
        return AucInstantUtil.getInstantNowTruncatedToMinutes().let {
            Pair(
                it.plus(minDurationOffset).plusMillis(-1),
                it.plus(maxDurationOffset),
            )
        }
    }
};
