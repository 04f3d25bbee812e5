/*
 * Handles a footer button click by building a single-type channel fragment for the seller from the
 * product's message content and showing it in the view. Any exception thrown while building is
 * caught rather than propagated. A channel-id build failure becomes a handled error, and any other
 * failure becomes the common error.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.mapToEcError
import com.yahoo.mobile.client.android.ecauction.view.ProductItemContainerView
import com.yahoo.mobile.client.android.tripledots.exception.TDSCannotBuildChannelIdException

class AucItemPageContainerPresenterFooterButtonClick(
    private val sellerId: String,
    private val productDetail: ECProductDetail,
    private val view: ProductItemContainerView
) {
    suspend operator fun invoke() {
        runCatching {
            AucTripleDotsUtils.createSingleTypeChannelFragment(
                sellerId, AucTripleDotsUtils.toMessageContent(
                    productDetail
                )
            )
        }.onSuccess {
            // A null fragment leaves the view unchanged and shows no error.
            it?.let { fragment -> view.showChannelFragment(fragment) }
        }.onFailure {
            when (it) {
                is TDSCannotBuildChannelIdException -> {
                    // The mapped error is wrapped in a one-element list because
                    // showWithHandledError takes a list.
                    view.showWithHandledError(listOf(it.mapToEcError()))
                }
                else -> {
                    view.showWithCommonError()
                }
            }
        }
    }
}
