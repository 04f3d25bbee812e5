/*
 * Adapts the fragment's two-argument handleClickOnDailyDealsItem to a function value bound to a
 * given receiver. Arity 2 and the descriptor, which lists an int before the daily deals item
 * model, set the order of the arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsItemUiModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickOnDailyDealsItem. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter4(receiver: Any?) : FunctionReferenceImpl(
    2, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickOnDailyDealsItem", "handleClickOnDailyDealsItem(ILcom/yahoo/mobile/client/android/ecshopping/uimodels/ShpDailyDealsItemUiModel;)V", 0
), (Int, ShpDailyDealsItemUiModel) -> Any? {
    /**
     * Forwards the Int and then the item model, in that order, to the fragment after casting the
     * receiver. The cast throws if the receiver is null or not the fragment.
     */
    override fun invoke(p0: Int, p1: ShpDailyDealsItemUiModel) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickOnDailyDealsItem(p0, p1)
    }
}
