/*
 * Builds a fresh BID draft post model. Its payment, delivery and location come from the saved
 * posting preferences, its listing gets a default auto-off time, and its bid block starts with
 * fixed values. The injected Clock supplies the current instant for that auto-off time, so each
 * create() call yields a time relative to the moment it runs.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AucPostPreferenceRepository
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.AutoClosingInstantUtil
import org.threeten.bp.Clock

/**
 * A fixed Clock makes the computed auto-off date time repeatable, for example in tests; the
 * default follows the system clock in UTC.
 */
internal class AucNewBidPostDataUiModelFactory(
        private val postPreferenceRepository: AucPostPreferenceRepository,
        private val clock: Clock = Clock.systemUTC()
) : AucPostDataUiModelFactory {
    override fun create(): AucPostDataUiModel {
        return AucPostDataUiModel(
                type = AucListingType.BID,
                status = AucListingItemStatus.DRAFT,
                paymentPickerItem = postPreferenceRepository.preferredPaymentPickerItemIfAny,
                deliveryPickerItem = postPreferenceRepository.preferredDeliveryPickerItemIfAny,
                location = postPreferenceRepository.preferredLocationIfAny,
                listing = createListing(),
                bid = createBid()
        )
    }

    // The end time is the upper bound of the valid auto-closing range, starting from now.
    private fun createListing() = AucPostDataModel.Listing(
        autoOffDateTime = AutoClosingInstantUtil.getAutoClosingInstantValidRange(
            AucListingType.BID,
            AucInstantUtil.getInstantNowTruncatedToMinutes(clock = clock)
        ).component2().toString()
    )

    /**
     * Each new bid draft starts with a quantity of one and with auto-extension switched on.
     */
    private fun createBid() = AucPostDataModel.Bid(
        quantity = 1,
        isAutoExtension = true
    )
}
