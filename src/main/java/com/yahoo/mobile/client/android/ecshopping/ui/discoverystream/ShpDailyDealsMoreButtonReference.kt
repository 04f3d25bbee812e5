package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

/**
 * Function reference for daily deals "MORE" button.
 * Forwards to the fragment's section more-button handler.
 */
internal class ShpDailyDealsMoreButtonReference(
    private val fragment: ShpDiscoveryStreamContentFragment
) : () -> Unit {
    override fun invoke() {
        // Holds the fragment strongly, keeping it reachable while this callback is referenced.
        fragment.handleClickOnDailyDealsMoreButtonFromSection()
    }
}
