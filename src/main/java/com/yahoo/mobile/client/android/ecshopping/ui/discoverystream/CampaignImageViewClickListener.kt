/*
 * Function object that passes each campaign image click, with its moved-back flag, on to the
 * fragment's handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

private class CampaignImageViewClickListener(private val fragment: ShpDiscoveryStreamFragment) :
    (Boolean) -> Unit {
    override fun invoke(isMovedBack: Boolean) {
        fragment.onCampaignImageViewClicked(isMovedBack)
    }
}
