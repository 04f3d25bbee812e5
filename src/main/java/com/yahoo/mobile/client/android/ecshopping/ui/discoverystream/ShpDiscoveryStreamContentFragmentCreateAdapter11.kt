/*
 * Adapts the fragment's handleClickTopicChannelBanner to a one-argument function value bound to a
 * given receiver. The arity, owner class, name and descriptor given to FunctionReferenceImpl
 * identify the reference, so the descriptor must match the method's parameter type.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to the fragment's handleClickTopicChannelBanner. */
internal class ShpDiscoveryStreamContentFragmentCreateAdapter11(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, ShpDiscoveryStreamContentFragment::class.java, "handleClickTopicChannelBanner", "handleClickTopicChannelBanner(Lcom/yahoo/mobile/client/android/ecshopping/uimodels/ShpTopicChannelBannerUiModel;)V", 0
), (ShpTopicChannelBannerUiModel) -> Any? {
    /**
     * Forwards the banner model to the receiver after casting it to the fragment. A receiver that
     * is null or of another type makes the cast throw before the handler runs.
     */
    override fun invoke(p0: ShpTopicChannelBannerUiModel) {
        (receiver as ShpDiscoveryStreamContentFragment).handleClickTopicChannelBanner(p0)
    }
}
