/*
 * Chooses the new-post factory that matches the given listing type and returns what that factory
 * builds. It hands over the shared preference repository and, for BID only, the clock.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AucPostPreferenceRepository
import org.threeten.bp.Clock

class AucNewPostingPostDataUiModelFactory(
        private val listingType: AucListingType,
        private val postPreferenceRepository: AucPostPreferenceRepository = AucPostPreferenceRepository(),
        private val clock: Clock = Clock.systemUTC()
) : AucPostDataUiModelFactory {
    /**
     * The when has no else branch, so a new AucListingType value will not compile here until it
     * gets its own branch.
     */
    override fun create(): AucPostDataUiModel =
            when (listingType) {
                AucListingType.BASIC -> AucNewBasicPostDataUiModelFactory(postPreferenceRepository)
                AucListingType.BID -> AucNewBidPostDataUiModelFactory(postPreferenceRepository, clock)
            }.create()
}
