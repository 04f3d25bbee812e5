/*
 * Adapts the fragment's handleClickOnNightTimeSalesItem to a one-argument function value taking a
 * PromotionInfo. Because PromotionInfo is nested inside ShpNightTimeSalesUiModel, its JVM name in
 * the descriptor uses a dollar sign, written as an escaped \$ in the Kotlin string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickOnNightTimeSalesItem. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter3(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickOnNightTimeSalesItem", "handleClickOnNightTimeSalesItem(Lcom/yahoo/mobile/client/android/ecshopping/uimodels/ShpNightTimeSalesUiModel\$PromotionInfo;)V", 0
), (ShpNightTimeSalesUiModel.PromotionInfo) -> Any? {
    /**
     * Forwards the PromotionInfo to the fragment after casting the receiver. The cast throws if
     * the receiver is null or not that fragment.
     */
    override fun invoke(p0: ShpNightTimeSalesUiModel.PromotionInfo) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickOnNightTimeSalesItem(p0)
    }
}
