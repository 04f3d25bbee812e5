/*
 * Click handler that passes the order's tracking number and URL to a callback.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

internal class AucOrderInformationClickTrackingNumber(
    private val state: AucOrderInformationState,
    private val onClickTrackingNumber: (trackingNumber: String, trackingUrl: String) -> Unit
): () -> Unit{
    override fun invoke() {
        // Skips the callback when the URL is null or empty.
        if (!state.trackingUrl.isNullOrEmpty()) {
            onClickTrackingNumber.invoke(state.trackingNumber.orEmpty(), state.trackingUrl)
        }
    }
}
