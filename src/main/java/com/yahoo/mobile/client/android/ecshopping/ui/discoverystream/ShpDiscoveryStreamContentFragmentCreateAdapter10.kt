/*
 * Adapts the fragment's handleSwipeTrackEvent to a one-argument function value bound to a given
 * receiver. The constructor passes arity 1, the fragment class, the method name and its JVM
 * descriptor to FunctionReferenceImpl, which uses them to identify the reference.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleSwipeTrackEvent. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter10(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleSwipeTrackEvent", "handleSwipeTrackEvent(Lcom/yahoo/mobile/client/android/ecshopping/models/shopping/ShpModuleSwipeType;)V", 0
), (ShpModuleSwipeType) -> Any? {
    /**
     * Casts the stored receiver to the fragment and forwards the swipe type unchanged. This throws
     * if the receiver is null or not that fragment. The Unit result satisfies the declared Any?
     * return.
     */
    override fun invoke(p0: ShpModuleSwipeType) {
        (receiver as ShpDiscoveryStreamContentFragment).handleSwipeTrackEvent(p0)
    }
}
