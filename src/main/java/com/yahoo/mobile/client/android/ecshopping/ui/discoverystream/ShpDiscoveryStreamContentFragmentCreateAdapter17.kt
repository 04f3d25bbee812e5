/*
 * Adapts the fragment's handleSwipeTrackEvent to a one-argument function value bound to a given
 * receiver. It has the same target method, arity and descriptor as the other swipe-track adapters
 * in this package.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleSwipeTrackEvent. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter17(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleSwipeTrackEvent", "handleSwipeTrackEvent(Lcom/yahoo/mobile/client/android/ecshopping/models/shopping/ShpModuleSwipeType;)V", 0
), (ShpModuleSwipeType) -> Any? {
    /**
     * Forwards the swipe type unchanged to the receiver after casting it to the fragment. The cast
     * throws when the receiver is null or not the fragment. The Unit result fits Any?.
     */
    override fun invoke(p0: ShpModuleSwipeType) {
        (receiver as ShpDiscoveryStreamContentFragment).handleSwipeTrackEvent(p0)
    }
}
