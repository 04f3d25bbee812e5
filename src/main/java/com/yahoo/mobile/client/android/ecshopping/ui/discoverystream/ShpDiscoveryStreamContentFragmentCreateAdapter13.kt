/*
 * Adapts the fragment's handleClickOnFlagshipMoreButtonFromCard to a one-argument function value
 * taking an Int. The descriptor "(I)V" records a primitive int parameter and no return value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickOnFlagshipMoreButtonFromCard. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter13(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickOnFlagshipMoreButtonFromCard", "handleClickOnFlagshipMoreButtonFromCard(I)V", 0
), (Int) -> Any? {
    /**
     * Forwards the Int unchanged to the fragment after casting the receiver, which throws if the
     * receiver is null or of another type.
     */
    override fun invoke(p0: Int) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickOnFlagshipMoreButtonFromCard(p0)
    }
}
