/*
 * Adapts the fragment's handleClickTopicChannelItem to a one-argument function value bound to a
 * given receiver. FunctionReferenceImpl gets arity 1, the owner class, the name and a descriptor
 * whose single parameter is the topic channel item model.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickTopicChannelItem. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter12(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickTopicChannelItem", "handleClickTopicChannelItem(Lcom/yahoo/mobile/client/android/ecshopping/uimodels/ShpTopicChannelItemUiModel;)V", 0
), (ShpTopicChannelItemUiModel) -> Any? {
    /**
     * Casts the receiver to the fragment and passes the item model straight through. The cast
     * throws if the receiver is null or not the fragment; nothing is caught here.
     */
    override fun invoke(p0: ShpTopicChannelItemUiModel) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickTopicChannelItem(p0)
    }
}
