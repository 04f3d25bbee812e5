/*
 * Rebuilds a post model for reopening an existing listing by picking the basic or bid reopen
 * factory from listingItem.type and returning its result. The media path generator goes to both
 * branches, while the clock goes only to the bid branch.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import org.threeten.bp.Clock

/**
 * The default generator reads ECSuperEnvironment.context when this factory is constructed, not
 * when create() runs.
 */
class AucReopenPostDataUiModelFactory(
        private val listingItem: AucListingItem,
        private val outputFilePathGenerator: MediaOutputFilePathGenerator = DefaultMediaOutputFilePathGenerator(ECSuperEnvironment.context),
        private val clock: Clock = Clock.systemUTC()
) : AucPostDataUiModelFactory {
    override fun create(): AucPostDataUiModel =
        when (listingItem.type) {
            AucListingType.BASIC -> AucBasicReopenPostDataUiModelFactory(
                listingItem,
                outputFilePathGenerator
            )
            AucListingType.BID -> AucBidReopenPostDataUiModelFactory(
                listingItem,
                outputFilePathGenerator,
                clock
            )
        }.create()
}
