/*
 * Chooses the copy factory by listing type and returns its result. Basic listings go to the basic
 * copy factory, and bid listings go to the bid one, which also receives the clock. Each call
 * builds a fresh sub-factory. The default path generator reads ECSuperEnvironment.context when
 * this factory is constructed.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import org.threeten.bp.Clock

internal class AucCopyPostDataUiModelFactory(
    private val listingItem: AucListingItem,
    private val outputFilePathGenerator: MediaOutputFilePathGenerator = DefaultMediaOutputFilePathGenerator(context = ECSuperEnvironment.context),
    private val clock: Clock = Clock.systemUTC()
) : AucPostDataUiModelFactory {
    override fun create(): AucPostDataUiModel {
        return when (listingItem.type) {
            AucListingType.BASIC -> {
                AucBasicCopyPostDataUiModelFactory(
                    listingItem = listingItem,
                    outputFilePathGenerator = outputFilePathGenerator
                ).create()
            }

            AucListingType.BID -> {
                AucBidCopyPostDataUiModelFactory(
                    listingItem = listingItem,
                    outputFilePathGenerator = outputFilePathGenerator,
                    clock = clock
                ).create()
            }
        }
    }
}
