/*
 * Adapts the fragment's handleClickOnNightTimeSalesMore to a one-argument function value taking a
 * String. FunctionReferenceImpl gets arity 1, the owner class, the name and a descriptor with one
 * String parameter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickOnNightTimeSalesMore. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter2(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickOnNightTimeSalesMore", "handleClickOnNightTimeSalesMore(Ljava/lang/String;)V", 0
), (String) -> Any? {
    /**
     * Forwards the String to the fragment after casting the receiver. A receiver that is null or
     * of another type makes the cast throw.
     */
    override fun invoke(p0: String) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickOnNightTimeSalesMore(p0)
    }
}
