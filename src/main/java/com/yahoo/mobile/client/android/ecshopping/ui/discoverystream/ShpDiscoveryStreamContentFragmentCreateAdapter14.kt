/*
 * Adapts the fragment's handleSwipeTrackEvent to a one-argument function value bound to a given
 * receiver. Its target, arity and descriptor are the same as the other swipe-track adapters here,
 * but it is a separate class.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleSwipeTrackEvent. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter14(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleSwipeTrackEvent", "handleSwipeTrackEvent(Lcom/yahoo/mobile/client/android/ecshopping/models/shopping/ShpModuleSwipeType;)V", 0
), (ShpModuleSwipeType) -> Any? {
    /**
     * Casts the stored receiver to the fragment and forwards the swipe type unchanged. A receiver
     * that is null or not the fragment makes the cast throw. The Unit result fits the Any? return
     * type.
     */
    override fun invoke(p0: ShpModuleSwipeType) {
        (receiver as ShpDiscoveryStreamContentFragment).handleSwipeTrackEvent(p0)
    }
}
