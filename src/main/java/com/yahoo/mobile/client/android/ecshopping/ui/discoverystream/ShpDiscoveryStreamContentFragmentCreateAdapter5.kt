/*
 * Adapts the fragment's handleClickOnDailyDealsMoreButtonFromCard to a one-argument function value
 * taking an Int. The descriptor "(I)V" records one primitive int parameter and no return value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickOnDailyDealsMoreButtonFromCard. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter5(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickOnDailyDealsMoreButtonFromCard", "handleClickOnDailyDealsMoreButtonFromCard(I)V", 0
), (Int) -> Any? {
    /**
     * Casts the receiver to the fragment and forwards the Int unchanged. A receiver that is null
     * or of another type makes the cast throw.
     */
    override fun invoke(p0: Int) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickOnDailyDealsMoreButtonFromCard(p0)
    }
}
