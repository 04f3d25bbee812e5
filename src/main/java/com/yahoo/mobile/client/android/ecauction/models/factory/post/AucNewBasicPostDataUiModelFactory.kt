/*
 * Builds an empty BASIC draft post model prefilled with the payment, delivery and location
 * preferences that the repository returns at the moment create() runs.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AucPostPreferenceRepository

internal class AucNewBasicPostDataUiModelFactory(
        private val postPreferenceRepository: AucPostPreferenceRepository
) : AucPostDataUiModelFactory {
    override fun create(): AucPostDataUiModel {
        // Unlike the BID factory, this one sets bid to null, and every field not named here keeps
        // its AucPostDataUiModel default.
        return AucPostDataUiModel(
                type = AucListingType.BASIC,
                status = AucListingItemStatus.DRAFT,
                paymentPickerItem = postPreferenceRepository.preferredPaymentPickerItemIfAny,
                deliveryPickerItem = postPreferenceRepository.preferredDeliveryPickerItemIfAny,
                location = postPreferenceRepository.preferredLocationIfAny,
                bid = null
        )
    }
}
