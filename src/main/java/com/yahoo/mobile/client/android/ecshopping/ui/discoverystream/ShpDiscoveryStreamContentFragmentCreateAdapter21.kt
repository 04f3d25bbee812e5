/*
 * Adapts the fragment's handleSwipeTrackEvent to a one-argument function value bound to a given
 * receiver. The arity, owner class, name and descriptor passed to FunctionReferenceImpl identify
 * the reference and must match the real method.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleSwipeTrackEvent. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter21(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleSwipeTrackEvent", "handleSwipeTrackEvent(Lcom/yahoo/mobile/client/android/ecshopping/models/shopping/ShpModuleSwipeType;)V", 0
), (ShpModuleSwipeType) -> Any? {
    /**
     * Forwards the swipe type to the receiver after casting it to the fragment. A receiver that is
     * null or not the fragment makes the cast throw. The Unit result satisfies Any?.
     */
    override fun invoke(p0: ShpModuleSwipeType) {
        (receiver as ShpDiscoveryStreamContentFragment).handleSwipeTrackEvent(p0)
    }
}
