/*
 * Adapts the fragment's handleClickOnCreditCardAdsMoreButton to a one-argument function value
 * taking a String. The descriptor records a java.lang.String parameter and a void return.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickOnCreditCardAdsMoreButton. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter16(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickOnCreditCardAdsMoreButton", "handleClickOnCreditCardAdsMoreButton(Ljava/lang/String;)V", 0
), (String) -> Any? {
    /**
     * Casts the receiver to the fragment and passes the String through unchanged. The cast throws
     * if the receiver is null or of another type.
     */
    override fun invoke(p0: String) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickOnCreditCardAdsMoreButton(p0)
    }
}
