/*
 * Configures a tracking params builder for the price-compare listing. It sets the event prefix to
 * PriceCompareSrp and the space ID to PriceCompareListing, and returns nothing.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix

internal object MNCPriceCompareFragmentTrackingParams: (MNCTrackingParams.Builder) -> Unit {

    override fun invoke(builder: MNCTrackingParams.Builder) {
        builder.setEventPrefix(TrackEventPrefix.PriceCompareSrp)
        builder.setSpaceId(MNCSpaceId.PriceCompareListing)
    }
}
