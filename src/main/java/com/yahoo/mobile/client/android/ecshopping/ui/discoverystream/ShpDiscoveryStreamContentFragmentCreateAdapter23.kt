/*
 * Adapts the fragment's two-argument handleClickOnMarketingTopicItem to a function value bound to
 * a given receiver. Arity 2 and the descriptor "(I…ShpTopicItem;)V" fix the argument order: an int
 * first, then the topic item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicItem
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickOnMarketingTopicItem. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter23(receiver: Any?) : FunctionReferenceImpl(
    2, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickOnMarketingTopicItem", "handleClickOnMarketingTopicItem(ILcom/yahoo/mobile/client/android/ecshopping/models/sas/ShpTopicItem;)V", 0
), (Int, ShpTopicItem) -> Any? {
    /**
     * Passes both arguments in their declared order, the Int and then the topic item, to the
     * fragment after casting the receiver. The cast throws if the receiver is null or not the
     * fragment.
     */
    override fun invoke(p0: Int, p1: ShpTopicItem) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickOnMarketingTopicItem(p0, p1)
    }
}
