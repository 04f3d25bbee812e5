/*
 * Updates the live banner for a socket event, then plays its animation. Only the "addCart" and
 * "createOrder" types are handled.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView

internal class StartAnimationTask(
    private val socketType: String,
    private val fragment: AucLivePlayerForHostFragment,
    private val attrs: SocketLiveAttributes,
    private val bannerView: LiveBannerCardView
) {

    suspend fun run() {
        // Any other type returns early, so neither the banner update nor the animation happens.
        when (socketType) {
            "addCart" ->
                fragment.updateLiveBannerCardViewWithAddToCartAttrs(attrs)
            "createOrder" ->
                fragment.updateLiveBannerCardViewWithOrderCreatedAttrs(attrs)
            else -> return
        }
        // This is reached only after one of the two banner updates has finished.
        fragment.playAnimation(bannerView)
    }
}
