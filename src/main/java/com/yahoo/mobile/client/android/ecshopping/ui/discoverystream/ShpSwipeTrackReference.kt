package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

/**
 * Function reference for swipe track events.
 * Forwards the swipe type to the fragment's tracking handler.
 */
internal class ShpSwipeTrackReference(
    private val fragment: ShpDiscoveryStreamContentFragment
) : (com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType) -> Unit {
    /**
     * Passes the swipe type through unchanged and adds no tracking logic of its own.
     */
    override fun invoke(swipeType: com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType) {
        fragment.handleSwipeTrackEvent(swipeType)
    }
}
