/*
 * Adapts the fragment's handleSwipeTrackEvent to a one-argument function value bound to a given
 * receiver. The constructor passes the arity, owner class, name and JVM descriptor that identify
 * this reference to FunctionReferenceImpl.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleSwipeTrackEvent. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter19(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleSwipeTrackEvent", "handleSwipeTrackEvent(Lcom/yahoo/mobile/client/android/ecshopping/models/shopping/ShpModuleSwipeType;)V", 0
), (ShpModuleSwipeType) -> Any? {
    /**
     * Casts the stored receiver to the fragment and forwards the swipe type. This throws if the
     * receiver is null or not that fragment. The Unit result satisfies the declared Any? return.
     */
    override fun invoke(p0: ShpModuleSwipeType) {
        (receiver as ShpDiscoveryStreamContentFragment).handleSwipeTrackEvent(p0)
    }
}
