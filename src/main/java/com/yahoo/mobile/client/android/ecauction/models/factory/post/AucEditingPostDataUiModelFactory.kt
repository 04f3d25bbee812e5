/*
 * Chooses the edit factory by listing type and returns its result: basic listings go to the basic
 * edit factory and bid listings to the bid one. Unlike copying, no clock is passed. This class
 * declares no supertype, so callers reach it only through its concrete type.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

internal class AucEditingPostDataUiModelFactory(
    private val listingItem: AucListingItem,
    private val outputFilePathGenerator: MediaOutputFilePathGenerator = DefaultMediaOutputFilePathGenerator(context = ECSuperEnvironment.context)
) {
    fun create(): AucPostDataUiModel {
        return when (listingItem.type) {
            AucListingType.BASIC -> {
                AucBasicEditPostDataUiModelFactory(
                    listingItem = listingItem,
                    outputFilePathGenerator = outputFilePathGenerator
                ).create()
            }

            AucListingType.BID -> {
                AucBidEditPostDataUiModelFactory(
                    listingItem = listingItem,
                    outputFilePathGenerator = outputFilePathGenerator
                ).create()
            }
        }
    }
}
