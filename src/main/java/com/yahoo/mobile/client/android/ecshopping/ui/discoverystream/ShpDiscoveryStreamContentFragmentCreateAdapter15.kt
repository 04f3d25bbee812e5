/*
 * Adapts the fragment's handleClickCreditCardAdItem to a one-argument function value bound to a
 * given receiver. FunctionReferenceImpl gets arity 1, the owner class, the method name and a
 * descriptor naming the credit card ad model parameter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdUiModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickCreditCardAdItem. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter15(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickCreditCardAdItem", "handleClickCreditCardAdItem(Lcom/yahoo/mobile/client/android/ecshopping/uimodels/ShpCreditCardAdUiModel;)V", 0
), (ShpCreditCardAdUiModel) -> Any? {
    /**
     * Forwards the credit card ad model to the fragment after casting the receiver. The cast
     * throws if the receiver is null or not that fragment, so it must be bound to one.
     */
    override fun invoke(p0: ShpCreditCardAdUiModel) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickCreditCardAdItem(p0)
    }
}
